/*
 * Request that carries a languageid string, which falls back to 1033 when empty. getLanguageid
 * makes that substitution and stores it, so getJSON and getString both see the filled value.
 * setJSON returns false after storing the parsed value, and true on a parse failure or a missing
 * key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllInterestDetailRequest implements FcsCommand {

    private String languageid = "";

    public GetAllInterestDetailRequest() {
    }

    public String getLanguageid() {
        // An explicit empty string, whether from setLanguageid or from parsed text, is also
        // replaced. A null value makes isEmpty throw NullPointerException, so setLanguageid must
        // not be given null.
        if (languageid.isEmpty()) {
            languageid = "1033";
        }
        return languageid;
    }

    public void setLanguageid(String languageid) {
        this.languageid = languageid;
    }

    @Override
    public String getJSON() {
        JSONObject req = new JSONObject();
        req.put("languageid", getLanguageid());
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {
        try {
            JSONObject res = new JSONObject(requestJSON);
            setLanguageid(res.getString("languageid"));
            return false;
        } catch (JSONException json) {
        }
        return true;
    }

    @Override
    public String getOptCode() {
        return "getallinterestdetail";
    }

    @Override
    public String getString() {
        return "cmd:GetAllInterestDetailRequest, languageid:" + getLanguageid();
    }
}
