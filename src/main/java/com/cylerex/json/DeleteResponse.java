/*
 * Reports the outcome of an account deactivation as one result code, sent as a JSON object with a
 * result key, and shares the deactivate account opcode with the request.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteResponse implements FcsCommand {
    /**
     * Holds 117 until set or parsed.
     */
    private int result = 117;

    public int getResult() {
        return this.result;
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
     * Returns true when parsing fails or result is missing, keeping the prior code.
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
        return new StringBuilder().append("Cmd:Delete,").append("result:").append(getResult()).toString();
    }

    public String getOptCode() {
        return "deactivate account";
    }
}
