/*
 * Moves the session id csid between the request object and its one-key JSON form {"csid":n};
 * getOptCode names the operation and getString gives the log line.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how many messages of session csid are unread.
 */
public class SelectUnreadMessageCountRequest implements FcsCommand {

    /**
     * Defaults to 0, so getJSON writes {"csid":0} when no session was set.
     */
    private int csid;

    public int getCsid() {
        return csid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("csid", this.getCsid());
        return obj.toString();
    }

    /**
     * Returns true when "csid" is missing or not a number.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A failed read leaves csid at its earlier value, so check the returned flag before
            // using csid.
            this.setCsid(obj.getInt("csid"));
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:SelectUnreadMessageCountRequest,csid:" + this.getCsid();
    }

    @Override
    public String getOptCode() {
        return Select_Unread_Message_Count_OPT_CODE;
    }
}
