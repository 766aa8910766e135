/*
 * Carries the friend id for the "unblock" command and converts it to and from a one-key JSON
 * object whose key is "qrC". getJSON and setJSON are inverses for that key, which the static test
 * shows by encoding, decoding into a fresh instance and encoding again. The friendidlist array is
 * reachable only through its accessors and is never serialized.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UnblockUserRequest implements FcsCommand {

    public String[] getFriendidlist() {
        return friendidlist;
    }

    public void setFriendidlist(String[] friendidlist) {
        this.friendidlist = friendidlist;
    }
    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }
    private String friendid;
    private String[] friendidlist;
    
    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();
        // If friendid is null, org.json's put drops the key, so the output is "{}" and feeding it
        // back to setJSON reports an error.
        json.put("qrC",getFriendid());        
        return json.toString();       
    }

    @Override
    public boolean setJSON(String json) {
        // The return is true when parsing fails and false on success, so callers must treat it as
        // an error flag; friendid keeps its old value on failure.
        boolean isError = true;
        try {
            JSONObject obj = new JSONObject(json);            
            this.setFriendid(obj.getString("qrC"));
            isError = false;
        } catch (JSONException ex) {
            ;
        }
        return isError;
    }

    @Override
    public String getString() {
        return "Cmd:UnblockUserRequest,friendid:"+getFriendid();
    }

    @Override
    public String getOptCode() {
        return "unblock";
    }
    
    public static void test()
    {
        UnblockUserRequest req=new UnblockUserRequest();
        req.setFriendid("124125135-124124125-214124124");
        System.out.println("req->"+req.getJSON());
        String json = req.getJSON();
        UnblockUserRequest req2=new UnblockUserRequest();
        req2.setJSON(json);
        System.out.println("req2->"+req2.getJSON());
    }
}
