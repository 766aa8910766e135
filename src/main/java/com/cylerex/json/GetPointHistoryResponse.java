/*
 * Holds a result code and a list of point-history entries and converts them to and from JSON.
 * getJSON and printJSONArray both read the four keys phid, uid, point and datecreated from each
 * entry, while setJSON stores whatever array it receives. result has no initializer, so it is 0
 * until set.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPointHistoryResponse implements FcsCommand {

    private JSONArray historylist = null;
    private int result;

    public JSONArray getHistorylist() {
        return historylist;
    }

    public void setHistorylist(JSONArray historylist) {
        this.historylist = historylist;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Builds the reply as hand-written text with unquoted keys, which the org.json parser reads as
     * strings, then parses it with JSONObject so the returned string is org.json output. Only
     * those four keys survive from each entry, and a missing or non-numeric one throws
     * JSONException out of this method.
     */
    public String getJSON() {
        if (getHistorylist() != null) {
            int len = getHistorylist().length();
            String tmp = "";
            tmp += "{result:" + getResult() + ",historylist:[";
            for (int i = 0; i < len; i++) {
                tmp += "{"
                        + "phid:" + getHistorylist().getJSONObject(i).getInt("phid") + ","
                        + "uid:" + getHistorylist().getJSONObject(i).getInt("uid") + ","
                        + "point:" + getHistorylist().getJSONObject(i).getInt("point") + ","
                        + "datecreated:" + getHistorylist().getJSONObject(i).getLong("datecreated") + "},";
            }
            tmp += "]}";

            JSONObject obj = new JSONObject(tmp);


            return obj.toString();

        } else {
            // Without a list the reply holds just the result, for example result 0 gives
            // {"result":0}.
            JSONObject obj = new JSONObject("{result:" + getResult() + "}");
            return obj.toString();
        }




    }

    /**
     * Returns false on success, true on error. Both keys are required, so a list-less reply from
     * getJSON fails here after result has already been set.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {

            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            setHistorylist(obj.getJSONArray("historylist"));
            
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    /**
     * Log text with one brace pair per entry and a comma after each; it needs a non-null list,
     * which getString checks before calling it.
     */
    public String printJSONArray() {
        String tmp = "";
        int len = getHistorylist().length();
        for (int i = 0; i < len; i++) {
            tmp += "{"
                        + "phid:" + getHistorylist().getJSONObject(i).getInt("phid") + ","
                        + "uid:" + getHistorylist().getJSONObject(i).getInt("uid") + ","
                        + "point:" + getHistorylist().getJSONObject(i).getInt("point") + ","
                        + "datecreated:" + getHistorylist().getJSONObject(i).getLong("datecreated") + "},";

        }
        return tmp;
    }
    public String getString() {
        return "Cmd:GetPointHistoryResponse,result:" + getResult() +  ",historylist:"
                + (getHistorylist() == null ? "null" : printJSONArray());
    }

    public String getOptCode() {
        return "getpointhistory";
    }
}
