/*
 * Collects the data for a Google-account sign-in, namely the Google id and token, an app type, a
 * device registration id, an iaid and an email, and converts them to and from JSON. getJSON and
 * setJSON share six keys, with gcmid carried under "deviceid". date_time is held but never
 * serialised, so it is lost in a round trip. getString and toString build log-style text, and
 * getString stamps the current clock time rather than date_time. The static test method fills some
 * fields, encodes them, decodes into a second object and prints both encodings.
 */
package com.cylerex.json;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInGoogleRequest implements FcsCommand {

    /*
     * Request to sign in with a Google account
     */                    
    private String usergoogleid;
    private String usergoogletoken;
    private int apptype;
    private String gcmid;    
    /**
     * Reachable only through its accessors; neither JSON method reads or writes it.
     */
    private long date_time;
    private int iaid;
    private String email;        

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIaid() {
        return iaid;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public String getGcmid() {
        return gcmid;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public String getUserGoogleToken() {
        return usergoogletoken;
    }

    /**
     * Shows email, token and app type; the Google id, device id and iaid are left out.
     */
    @Override
    public String toString() {
        return "SignInRequest{" + "email=" + email + ", usergoogletoken=" + usergoogletoken + ", apptype=" + apptype + '}';
    }

    public void setUserGoogleToken(String usergoogletoken) {
        this.usergoogletoken = usergoogletoken;
    }

    public String getUserGoogleid() {
        return usergoogleid;
    }

    public void setUserGoogleid(String usergoogleid) {
        this.usergoogleid = usergoogleid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("usergoogleid", getUserGoogleid());
        obj.put("usergoogletoken", getUserGoogleToken());
        obj.put("apptype", getApptype());
        // The device registration id is sent as "deviceid", not under the field's own name.
        obj.put("deviceid", getGcmid());
        obj.put("iaid", getIaid());
        // org.json drops null values, so a null email removes this key and setJSON on this output
        // returns true.
        obj.put("email",getEmail());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
        
        // Keys are read in the order usergoogleid, usergoogletoken, apptype, deviceid, iaid,
        // email; the first missing or mistyped one makes the method return true, with earlier
        // fields already overwritten.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setUserGoogleid(json.getString("usergoogleid"));
            setUserGoogleToken(json.getString("usergoogletoken"));    
            setApptype(json.getInt("apptype"));    
            setGcmid(json.getString("deviceid"));
            setIaid(json.getInt("iaid"));
            setEmail(json.getString("email"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        } 
    }

    @Override
    public String getString() {
        // The "email:" label is followed by the Google id, and the real email comes last; datetime
        // is new Date().getTime() at call time, not date_time.
        return "Cmd:SignInRequest," + "email:" + getUserGoogleid() + ","+ "usergoogletoken:" + getUserGoogleToken()+ ","+ "apptype" + getApptype() + ",datetime" + (new Date()).getTime() +",iaid:"+getIaid()+",email:"+getEmail();
    }
    
    public static void test()
    {
        SignInGoogleRequest req = new SignInGoogleRequest();
        req.setApptype(1);
        // date_time is not serialised, so req2 keeps 0 for it.
        req.setDate_time(1234421412);
        req.setGcmid("123213123123");
        req.setUserGoogleToken("wassaas");
        req.setUserGoogleid("sample.user@mail.example");
        System.out.println("req-> "+req.getJSON());
        
        String reqStr = req.getJSON();
        SignInGoogleRequest req2 = new SignInGoogleRequest();
        req2.setJSON(reqStr);
        System.out.println("req2->"+req2.getJSON());
        
    }

    public String getOptCode() {
        return "googlesignin";
    }    
}
