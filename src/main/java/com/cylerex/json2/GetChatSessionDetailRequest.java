package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for one chat session, e.g. when a message arrives for a session the app does not hold.
 */
public class GetChatSessionDetailRequest implements FcsCommand {

    /**
     * 0 until set; getJSON sends whatever value is held, without checking it.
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
            this.setCsid(obj.getInt("csid"));
            // false means read; callers read true as an error.
            return false;
        } catch (JSONException e) {
            // A failed read leaves csid at its previous value.
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:GetChatSessionDetailRequest,csid:" + this.getCsid();
    }

    @Override
    public String getOptCode() {
        return Get_Chatsession_Detail_OPT_CODE;
    }
}
