/*
 * Carries a single msisdn string for a point request and converts it to and from JSON under the
 * same key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPointRedemptionRequest implements FcsCommand {

    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getJSON() {

        JSONObject obj = new JSONObject();
        // A null msisdn is dropped by org.json put, so the output is {} and does not parse back
        // through setJSON.
        obj.put("msisdn", getMsisdn());
        return obj.toString();
    }

    /**
     * Returns false on success, true when the text is not JSON or lacks msisdn; on failure the
     * previous value stays.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setMsisdn(obj.getString("msisdn"));

            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
        return "Cmd:GetPointRedemptionRequest,"
                + "msisdn:" + getMsisdn();
    }

    public String getOptCode() {
        return "getpoint";
    }
}
