package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for all unread messages after or from a message id; mid defaults to 0.
 */
public class GetUnreadMessageRequest implements FcsCommand {

    private long mid = 0;

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    //STEP-1 : Override the following function to create a JSON string equivalent of the class attributes
    //This part is mandatory. So any attributes you want to sent must be created and populated here.
    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        // mid is sent as a JSON number; setJSON reads it back with getLong.
        obj.put("mid", this.getMid());
        return obj.toString();
    }

    //STEP-2 : Override the following function to populate the class attributes from JSON String
    @Override
    public boolean setJSON(String args) {
        try {
            JSONObject obj = new JSONObject(args);
            // A missing or non-numeric mid returns true and keeps the previous value.
            this.setMid(obj.getLong("mid"));
            return false;
        } catch (JSONException e) {

        }
        return true;
    }

    @Override
    public String getString() {
        return "cmd:GetUnreadMessageRequest,mid:" + this.getMid();
    }

    @Override
    public String getOptCode() {
        return "getallunreadmessage";
    }
}
