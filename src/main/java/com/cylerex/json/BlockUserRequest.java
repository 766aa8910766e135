/*
 * Names a user to block and sends that id under the key qrC rather than friendid; setJSON reads
 * the same key back and returns true if it is missing or the text is not JSON.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserRequest implements FcsCommand {
    private String friendid;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getJSON() {
        JSONObject json = new JSONObject();
        json.put("qrC", getFriendid());
        return json.toString();
    }

    public boolean setJSON(String ReqString) {
        try {
            JSONObject json = new JSONObject(ReqString);
            setFriendid(json.getString("qrC"));
        } catch (JSONException e) {
            return true;
        }
        return false;
    }

    public String getString() {
        return "Cmd:BlockUserRequest," + "friendid:" + getFriendid();
    }

    public String getOptCode() {
        return "block";
    }
}
