/*
 * Holds the result code for a block request and converts it to and from a JSON object with one
 * result key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserResponse implements FcsCommand {
    /**
     * Holds 119 until setResult or setJSON replaces it, so an unfilled response reports that code.
     */
    private int result = 119;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJSON() {
        JSONObject json = new JSONObject();
        json.put("result", getResult());
        return json.toString();
    }

    /**
     * Returns true when the input is not JSON or lacks an integer result, leaving the old code in
     * place.
     */
    public boolean setJSON(String ReqString) {
        try {
            JSONObject json = new JSONObject(ReqString);
            setResult(json.getInt("result"));
        } catch (JSONException e) {
            return true;
        }
        return false;
    }

    public String getString() {
        return new StringBuilder().append("Cmd:BlockUserResponse,").append("result:").append(getResult()).toString();
    }

    public String getOptCode() {
        return "block";
    }
}
