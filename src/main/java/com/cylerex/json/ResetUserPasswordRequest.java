/*
 * Carries one user identifier for the "resetpassword" operation and converts it to and from a JSON
 * object whose only key is "email". getJSON and setJSON undo each other as long as the identifier
 * is non-null, and the static test method shows that round trip by printing both encodings.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetUserPasswordRequest implements FcsCommand {

    /*
     * Request to reset the user password
     *
     */
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        // The identifier is stored under "email"; org.json drops a key whose value is null, so a
        // null userid gives "{}" and setJSON on that text returns true.
        obj.put("email", getUserid());
        return obj.toString();     
    }

    @Override
    public boolean setJSON(String jsonstring) {
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setUserid(json.getString("email"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }         
    }

    @Override
    public String getString() {
        return "Cmd:ResetUserPasswordRequest," + "userid:" + getUserid();
    }

    public static void test() {
        ResetUserPasswordRequest req = new ResetUserPasswordRequest();
        req.setUserid("tester@mail.example");
        System.out.println("req->" + req.getJSON());
        String jsonStr = req.getJSON();
        ResetUserPasswordRequest req2 = new ResetUserPasswordRequest();
        req2.setJSON(jsonStr);
        System.out.println("req2->" + req2.getJSON());      
    }

    public String getOptCode() {
        return "resetpassword";
    }    
}
