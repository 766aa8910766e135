/*
 * Request that carries an integer giftid and a uid string. getJSON writes the uid under the key
 * qrC, and setJSON reads it from the key frenid. setJSON returns true when giftid or frenid is
 * missing, with giftid stored first. getString shows only giftid.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckPointBalanceDeductRequest implements FcsCommand {

    private int giftid;
    private String uid;

    public GetCheckPointBalanceDeductRequest() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    @Override
    public String getJSON() {

        JSONObject req = new JSONObject();
        req.put("giftid", getGiftid());
        req.put("qrC", getUid());
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        boolean error = true;
        try {
            JSONObject res = new JSONObject(requestJSON);
            this.setGiftid(res.getInt("giftid"));
            this.setUid(res.getString("frenid"));
            error = false;
        } catch (JSONException ex) {
            error = true;
        }
        return error;
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckPointBalanceDeductRequest,giftid:" + getGiftid();
    }

    @Override
    public String getOptCode() {
        return "getcheckpointbalanceDeduct";
    }
}
