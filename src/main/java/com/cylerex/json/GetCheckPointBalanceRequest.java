/*
 * Request that carries one integer giftid under the key giftid, with the opcode
 * getcheckpointbalance. getJSON writes the value, which is 0 when never set. setJSON reads it back
 * and returns true only when the text does not parse or giftid is missing or cannot be read as an
 * int.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckPointBalanceRequest implements FcsCommand {

    
    private int giftid;
    
    public GetCheckPointBalanceRequest() {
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
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        boolean error = true;
         // The error flag starts true and is cleared only after getInt succeeds, so any
         // JSONException leaves it set.
         try {
            JSONObject res = new JSONObject(requestJSON);
            this.setGiftid(res.getInt("giftid"));
            error = false;
        } catch (JSONException ex) {
           error=true;
        }
        return error;
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckPointBalanceRequest,giftid:" + getGiftid();
    }

    @Override
    public String getOptCode() {
        return "getcheckpointbalance";
    }
}
