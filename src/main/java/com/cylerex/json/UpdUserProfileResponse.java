/*
 * Holds the numeric result of an "updprofile" command, starting at 116 until setResult or setJSON
 * replaces it, and maps it to JSON under "result".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdUserProfileResponse implements FcsCommand {

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    private int result = 116;

    @Override
    public String getJSON() {
        // The key is unquoted in this text; org.json's parser accepts that, and toString writes it
        // back quoted, so 0 becomes {"result":0}.
        String json = "{result:" + getResult() + "}";
        JSONObject jObj = new JSONObject(json);
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean isError = true;
        try {
            JSONObject jObj = new JSONObject(json);
            setResult(jObj.getInt("result"));
            isError = false;
        } catch (JSONException ex) {
            ;
        }
        return isError;
    }

    @Override
    public String getString() {
        return "Cmd:UpdUserProfileResponse,result:" + getResult();
    }

    @Override
    public String getOptCode() {
        return "updprofile";
    }

}
