package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the "friendinterest" command. It names a friend by id. The common field appears only
 * in getString and never in the JSON.
 */
public class GetFriendInterestRequest implements FcsCommand {

    private String friendid;
    private int common;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public int getCommon() {
        return common;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    
    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        // The friend id is written under the key "qrC". A null id makes put drop the key, so the
        // output is "{}".
        json.put("qrC", getFriendid());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // The id is read from "friendid", or from "qrC" as written by getJSON when "friendid" is
            // absent. getString throws when neither key is present or the value is not a string;
            // friendid then keeps its earlier value.
            String key = json.has("friendid") ? "friendid" : "qrC";
            setFriendid(json.getString(key));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendInterestRequest,friendid:" + getFriendid()+
                ",common:"+getCommon();
    }
    //"friendinterest"
    @Override
    public String getOptCode() {
        return "friendinterest";
    }
    
}
