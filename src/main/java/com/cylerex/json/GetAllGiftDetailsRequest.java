/*
 * Request that carries one languageid string under the key languageid and uses the opcode
 * getallgiftdetails, like its response. setJSON returns false after storing the value, and true
 * when parsing fails or the key is missing.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllGiftDetailsRequest implements FcsCommand {

    private String languageid;

    public String getLanguageid() {
        return languageid;
    }

    public void setLanguageid(String languageid) {
        this.languageid = languageid;
    }

    @Override
    public String getJSON() {

        JSONObject req = new JSONObject();
        // A null languageid removes the key, and setJSON on that text then returns true.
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
        return "getallgiftdetails";
    }

    @Override
    public String getString() {
        return "cmd:GetAllGiftDetailsRequest, languageid:"
                + getLanguageid();
    }


}
