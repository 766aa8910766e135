/*
 * Wraps the QR code whose profile is requested and converts it to and from a one-key JSON object.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileByQRCodeRequest implements FcsCommand {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * The code is stored as a JSON string value, so it is written as given.
     */
    public String getJSON() {
        JSONObject jsonresp = new JSONObject();
        // A null code is written as JSONObject.NULL, so the "qrcode" key is still present in the
        // output.
        jsonresp.put("qrcode", getQrcode() == null ? JSONObject.NULL : getQrcode());

        return jsonresp.toString();
    }

    /**
     * Returns false on success and true when the text does not parse or "qrcode" is missing or
     * cannot be read as a string.
     */
    public boolean setJSON(String json) {
        try {
            JSONObject jsonresp = new JSONObject(json);

            setQrcode(jsonresp.getString("qrcode"));

            return false;

        } catch (JSONException e) {
            return true;
        }
    }

    public String getString() {
        return "Cmd:GetUserProfileByQRCodeRequest," + "qrcode:" + getQrcode();
    }

    /**
     * Matches the op code of GetUserProfileByQRCodeResponse.
     */
    @Override
    public String getOptCode() {
        return "getuserprofilebyQR";
    }
}
