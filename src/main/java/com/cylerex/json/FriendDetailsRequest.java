/*
 * Friend-detail request carrying one identifier, sent as {"qrC": id} under FREN_DETAIL_OPT_CODE.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsRequest implements FcsCommand {

    private String friendid;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    @Override
    public String getJSON() {
        JSONObject jObj = new JSONObject();
        // The key is "qrC", the same key the find-friends and new-users replies use for each
        // entry, not "friendid".
        jObj.put("qrC", getFriendid());
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            // A missing "qrC" or unparsable text makes this return true, meaning error, with
            // friendid unchanged.
            setFriendid(jObj.getString("qrC"));
            isError = false;
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public String getString() {
        return "Cmd:FriendDetailsRequest,"
                + "friendid:" + getFriendid();
    }

    @Override
    public String getOptCode() {
        return FREN_DETAIL_OPT_CODE;
    }

}
