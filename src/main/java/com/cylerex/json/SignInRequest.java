/*
 * Collects the data for an email-and-password sign-in, namely email, password, app type, device
 * registration id and iaid, plus a date_time that is held but never serialised. getJSON and
 * setJSON share five keys, with gcmid under "deviceid" and the email reached through getUserid and
 * setUserid. The static test method sets every serialised field except iaid, encodes them, decodes
 * into a second object and prints both encodings.
 */
package com.cylerex.json;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest implements FcsCommand {

    /*
    * Request to sign in with email and password
    */
    private String email;
    private String pwd;
    private int apptype;
    private String gcmid;    
    private long date_time;    
    private int iaid;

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

    public String getPwd() {
        return pwd;
    }

    @Override
    public String toString() {
        // Includes email, password and app type only.
        return "SignInRequest{" + "email=" + email + ", pwd=" + pwd + ", apptype=" + apptype + '}';
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * The userid accessors read and write the email field.
     */
    public String getUserid() {
        return email;
    }

    public void setUserid(String userid) {
        this.email = userid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("email", getUserid());
        obj.put("pwd", getPwd());
        obj.put("apptype", getApptype());
        // gcmid is sent as "deviceid"; date_time is not sent at all.
        obj.put("deviceid", getGcmid());
        obj.put("iaid", getIaid());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
        
        // Reads email, pwd, apptype, deviceid and iaid in that order; the first missing or
        // mistyped key makes it return true, with earlier fields already set.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setUserid(json.getString("email"));
            setPwd(json.getString("pwd"));    
            setApptype(json.getInt("apptype"));    
            setGcmid(json.getString("deviceid"));
            setIaid(json.getInt("iaid"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        } 
    }

    @Override
    public String getString() {
        // The datetime shown is the current clock time from new Date(), not date_time.
        return "Cmd:SignInRequest," + "email:" + getUserid() + ","+ "pwd:" + getPwd()+ ","+ "apptype" + getApptype() + ",datetime" + (new Date()).getTime()+ ",iaid" + getIaid();
    }
        
    public static void test()
    {
        SignInRequest req = new SignInRequest();
        req.setApptype(1);
        // Since date_time is not serialised, req2 ends with date_time 0 while the other fields
        // match; iaid, never set, travels as 0.
        req.setDate_time(1234421412);
        req.setGcmid("123213123123");
        req.setPwd("wassaas");
        req.setUserid("sample.user@mail.example");
        System.out.println("req-> "+req.getJSON());
        
        String reqStr = req.getJSON();
        SignInRequest req2 = new SignInRequest();
        req2.setJSON(reqStr);
        System.out.println("req2->"+req2.getJSON());
        
    }

    public String getOptCode() {
        return "signin";
    }
}
