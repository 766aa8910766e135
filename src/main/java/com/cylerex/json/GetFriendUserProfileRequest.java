/*
 * Requests a friend's profile under the op code "getfrienduserprofile" and holds one friend id.
 * The id is sent in JSON under the key "qrC", not "friendid"; getJSON writes that key and setJSON
 * reads it, so both must change together.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendUserProfileRequest implements FcsCommand {

    private String friendid;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        json.put("qrC", getFriendid());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // If "qrC" is missing, getString throws, friendid stays unchanged and the method
            // returns true.
            setFriendid(json.getString("qrC"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendUserProfile,friendid:" + getFriendid();
    }
    
    /**
     * Prints the JSON for a sample id, then parses it into a second instance and prints that, to
     * show the id survives the round trip.
     */
    public static void test() {
        GetFriendUserProfileRequest orig = new GetFriendUserProfileRequest();
        orig.setFriendid("12412421421414");
        System.out.println("req->" + orig.getJSON());
        String jsonString = orig.getJSON();
        GetFriendUserProfileRequest dup = new GetFriendUserProfileRequest();

        dup.setJSON(jsonString);
        System.out.println("req2->" + dup.getJSON());
    }
    
     @Override
    //"getfrienduserprofile"
    public String getOptCode() {
        return "getfrienduserprofile";
    }
}
