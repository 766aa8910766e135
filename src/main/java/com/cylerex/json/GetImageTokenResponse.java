/*
 * Reply to "imagetokenreq" with a result code and a token string. getJSON writes both keys (a null
 * token is dropped by org.json's put), and setJSON requires both.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageTokenResponse implements FcsCommand {

    //result
    private int result = 6;
    //token
    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        json.put("result", getResult());
        json.put("token", getToken());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // result is assigned before token is read, so a body without "token" changes result
            // but still returns true.
            result = json.getInt("result");
            token = json.getString("token");
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetImageTokenResponse,result:" + getResult() + ",token:" + getToken();
    }
    //imagetokenreq

    @Override
    public String getOptCode() {
        return "imagetokenreq";
    }
}
