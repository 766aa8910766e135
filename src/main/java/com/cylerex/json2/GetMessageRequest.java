package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the messages of session csid from message id mid on; the reply is a
 * GetMessageResponse.
 */
public class GetMessageRequest implements FcsCommand {

    /**
     * Defaults to 0 when setMid is never called; getJSON sends it anyway.
     */
    private long mid = 0;
    private int csid;

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getCsid() {
        return csid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("mid", this.getMid());
        obj.put("csid", this.getCsid());
        return obj.toString();
    }

    /**
     * Returns true when "mid" or "csid" is missing; mid may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // mid is read as a long and csid as an int, matching the field types.
            this.setMid(obj.getLong("mid"));
            this.setCsid(obj.getInt("csid"));
            return false;
        } catch (JSONException e) {
            // A failed read leaves csid, and possibly mid, at their earlier values.
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:GetMessageRequest,mid:" + this.getMid() + ",csid:" + this.getCsid();
    }

    @Override
    public String getOptCode() {
        return Get_Message_Request_OPT_CODE;
    }
}
