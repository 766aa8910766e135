/*
 * Carries the new MSISDN for a number change and converts it to and from a JSON object with one
 * msisdn key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMsisdnRequest implements FcsCommand {
    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getJSON() {
        JSONObject json = new JSONObject();
        json.put("msisdn", getMsisdn());
        return json.toString();
    }

    /**
     * Returns true when the key is missing or the text is not JSON, and false once msisdn is set.
     */
    public boolean setJSON(String ReqString) {
        try {
            JSONObject json = new JSONObject(ReqString);
            setMsisdn(json.getString("msisdn"));
        } catch (JSONException e) {
            return true;
        }
        return false;
    }

    public String getString() {
        return "Cmd:ChangeMSISDNRequest," + "msisdn:" + getMsisdn();
    }

    public String getOptCode() {
        return "changemsisdn";
    }
}
