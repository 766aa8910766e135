/*
 * Reply with a result code and an interest list kept as a single string. getJSON writes the list
 * under interestList. setJSON reads interestList when it is present and interestlist otherwise, so
 * both spellings are accepted. If the string is missing under both names, setJSON returns true
 * after result has already been stored.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllInterestDetailResponse implements FcsCommand {

    private int result;
    private String interestlist = null;

    public GetAllInterestDetailResponse() {
    }

    public String getInterestlist() {
        return interestlist;
    }

    public void setInterestlist(String interestlist) {
        this.interestlist = interestlist;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        // With no list only the result is written; for example, result 0 gives {"result":0}.
        if (interestlist == null) {
            JSONObject req = new JSONObject("{result:" + getResult() + "}");
            return req.toString();
        } else {
            JSONObject req = new JSONObject();
            req.put("result", getResult());
            req.put("interestList", getInterestlist());
            return req.toString();
        }
    }

    @Override
    public boolean setJSON(String requestJSON) {
        try {
            JSONObject res = new JSONObject(requestJSON);
            setResult(res.getInt("result"));
            setInterestlist(res.has("interestList") ? res.getString("interestList") : res.getString("interestlist"));
            return false;
        } catch (JSONException json) {
        }
        return true;
    }

    public String printJSONArray() {
        // Returns the fixed text 0 whatever the list holds, so getString never shows the list's
        // content.
        return "0";
    }

    @Override
    public String getString() {
        return "Cmd:GetAllInterestDetailResponse,result:" + getResult() + ",interestlist:" + printJSONArray();
    }

    @Override
    public String getOptCode() {
        return "getallinterestdetail";
    }
}
