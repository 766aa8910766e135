/*
 * Request that carries one integer giftid under the key giftid. setJSON starts with its error flag
 * set, clears the flag only after giftid is read as an int, and returns it. A return of true
 * therefore means the text did not parse or lacked giftid.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckGiftImageTokenRequest implements FcsCommand {
    
    private int giftid;
   
    public GetCheckGiftImageTokenRequest() {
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
        // giftid is 0 when it was never set.
        req.put("giftid", getGiftid());
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        boolean error = true;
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
        return "Cmd:GetCheckGiftImageTokenRequest,giftid:" + getGiftid();
    }

    @Override
    public String getOptCode() {
        return "getcheckgiftimagetoken";
    }
}
