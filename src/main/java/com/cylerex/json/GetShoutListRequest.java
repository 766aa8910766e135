/*
 * Holds the paging and filter values of a shout list request and converts them to and from a flat
 * JSON object. getJSON writes the four fields under wire keys that partly differ from the field
 * names, and setJSON reads the same keys back. test shows the round trip through a fresh instance.
 * Fields start as empty strings and zero, so a request built without setters still serializes all
 * four keys.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShoutListRequest implements FcsCommand {

    /**
     * Sent and read under the key "lastshoutid"; starts empty rather than null.
     */
    private String lastshoutoutid = "";
    /**
     * Sent and read under the key "qrC", not under its own name.
     */
    private String friendid = "";
    private int fetchType = 0;
    private int genderPref = 0;
    
    public String getLastshoutoutid() {
        return lastshoutoutid;
    }

    /**
     * @param lastshoutoutid the lastshoutoutid to set
     */
    public void setLastshoutoutid(String lastshoutoutid) {
        this.lastshoutoutid = lastshoutoutid;
    }

    /**
     * @return the friendid
     */
    public String getFriendid() {
        return friendid;
    }

    /**
     * @param friendid the friendid to set
     */
    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    /**
     * @return the fetchType
     */
    public int getFetchType() {
        return fetchType;
    }

    /**
     * @param fetchType the fetchType to set
     */
    public void setFetchType(int fetchType) {
        this.fetchType = fetchType;
    }

    public int getGenderPref() {
        return genderPref;
    }

    public void setGenderPref(int genderPref) {
        this.genderPref = genderPref;
    }
    
    public String getJSON() {
        JSONObject jsonresp = new JSONObject();
        jsonresp.put("lastshoutid", getLastshoutoutid());
        jsonresp.put("qrC", getFriendid());
        jsonresp.put("fetchType", getFetchType());
        jsonresp.put("genderPref", getGenderPref());
        return jsonresp.toString();
    }

    /**
     * Returns false on success and true when the text does not parse or a key is missing or of the
     * wrong type. Fields are assigned in order, so a failure at a later key leaves the earlier
     * fields already changed.
     */
    public boolean setJSON(String json) {

        try {
            JSONObject jsonresp = new JSONObject(json);

            setFriendid(jsonresp.getString("qrC"));
            this.lastshoutoutid = jsonresp.getString("lastshoutid");
            this.fetchType = jsonresp.getInt("fetchType");
            this.friendid = jsonresp.getString("qrC");
            this.genderPref = jsonresp.getInt("genderPref");

            return false;
        } catch (JSONException e) {
            return true;
        }

    }

    /**
     * The log line carries only the command name and lastshoutoutid; the other three fields are
     * left out.
     */
    public String getString() {
        return "Cmd:GetShoutListRequest," + "lastshoutoutid:" + getLastshoutoutid();

    }
    
    public static void test() 
    {
        GetShoutListRequest req = new GetShoutListRequest();
        req.setFetchType(2);
        req.setFriendid("q3f3f32f-3rf3f-3f2f23f");
        req.setLastshoutoutid("14900056751560000");
        
        // With these setters and genderPref left at 0, getJSON yields lastshoutid
        // "14900056751560000", qrC "q3f3f32f-3rf3f-3f2f23f", fetchType 2 and genderPref 0; the
        // second print, from the re-parsed instance, carries the same four values.
        System.out.println("req1->"+req.getJSON());
        
        String jsonStr = req.getJSON();
        req = new GetShoutListRequest();
        req.setJSON(jsonStr);
        
        System.out.println("req2->"+req.getJSON());
        
    }

    /**
     * GetShoutListResponse returns the same op code.
     */
    @Override
    public String getOptCode() {
        return "shoutlist";
    }
}
