/*
 * Carries a shout identifier for a shout-details request; the field shoutoutid is written and read
 * under the shorter key shoutid.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShoutDetailsRequest implements FcsCommand {
    
    private String shoutoutid;

    public String getShoutoutid() {
        return shoutoutid;
    }

    public void setShoutoutid(String shoutoutid) {
        this.shoutoutid = shoutoutid;
    }
    
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("shoutid", getShoutoutid());
        return obj.toString();
        
    }

    /**
     * Returns false on success, true when the text is not JSON or has no shoutid; on failure the
     * previous identifier stays.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setShoutoutid(obj.getString("shoutid"));
            
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
         return "Cmd:GetShoutDetailsRequest,shoutoutid:" + getShoutoutid();
    }
    public String getOptCode() {
        return "shoutdetails";
    }
}
