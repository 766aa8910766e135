/*
 * Holds the reply to a Google sign-in, a result code, an access token, a user status and a QR code
 * string, and converts them to and from JSON. getJSON and setJSON use the same four keys, with the
 * token under "aToken". The static test method fills all fields, encodes them, decodes into a
 * second instance and prints both encodings so they can be compared.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInGoogleResponse implements FcsCommand {
    
    /*
     * Response of the Google SignIn
     */
    private int result = 114;
    private int userstatus;
    /**
     * Non-null defaults for atoken and qrcode keep their keys in getJSON output, so even an unset
     * response can be read back by setJSON.
     */
    private String atoken = "";
    private String qrcode = "";    

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
  
    public int getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        // The key is "aToken" with a capital T, while the field is atoken.
        obj.put("aToken", getAtoken());
        obj.put("userstatus", getUserstatus());
        obj.put("qrcode", getQrcode());
        return obj.toString(); 
    }

    @Override
    public boolean setJSON(String jsonstring) {
        
        // Keys are read in the order result, aToken, userstatus, qrcode; a missing or mistyped one
        // returns true, leaving the earlier fields updated.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setResult(json.getInt("result"));
            setAtoken(json.getString("aToken"));
            setUserstatus(json.getInt("userstatus"));
            setQrcode(json.getString("qrcode"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }
    } 

    @Override
    public String getString() {
        // The prefix reads SignInResponse, the same text the password sign-in reply uses.
        return "Cmd:SignInResponse," + "result:" + getResult() + ","+ "aToken:" + getAtoken()+ ","+ "userstatus:" + getUserstatus()+ ",qrcode:"+getQrcode();
    }
        
    public static void test()
    {
        SignInGoogleResponse res = new SignInGoogleResponse();
        res.setAtoken("12412412412412");
        res.setQrcode("214-214124-2314-121");
        res.setResult(1);
        res.setUserstatus(1);
        System.out.println("req->" + res.getJSON());
        String jsonStr = res.getJSON();
        SignInGoogleResponse res2 = new SignInGoogleResponse();
        res2.setJSON(jsonStr);
        System.out.println("req2->" + res2.getJSON());        
    }   

    public String getOptCode() {
        return "googlesignin";
    }
}
