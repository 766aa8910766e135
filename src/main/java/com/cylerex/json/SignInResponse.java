/*
 * Holds the reply to an email sign-in, a result code, an access token, a user status and a QR code
 * string, and converts them to and from JSON under "result", "aToken", "userstatus" and "qrcode".
 * It has the same fields, defaults and encoding as the Google sign-in reply and differs only in
 * its opcode. The static test method round-trips a filled instance and prints both encodings.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInResponse implements FcsCommand {
    
    /*
     * Response of the SignIn
     */
    private int result = 114;
    private int userstatus;
    /**
     * Defaults for atoken and qrcode are non-null, so their keys always appear in getJSON output
     * and setJSON can read it back.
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
        // The token key is "aToken", with a capital T.
        obj.put("aToken", getAtoken());
        obj.put("userstatus", getUserstatus());
        obj.put("qrcode", getQrcode());
        return obj.toString(); 
    }

    @Override
    public boolean setJSON(String jsonstring) {
        
        // Reads result, aToken, userstatus and qrcode in order; the first missing or mistyped key
        // returns true, with earlier fields already overwritten.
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
        return "Cmd:SignInResponse," + "result:" + getResult() + ","+ "aToken:" + getAtoken()+ ","+ "userstatus:" + getUserstatus()+ ",qrcode:"+getQrcode();
    }
        
    /**
     * res2 prints the same encoding as res, since every field travels under its own key.
     */
    public static void test()
    {
        SignInResponse res = new SignInResponse();
        res.setAtoken("12412412412412");
        res.setQrcode("214-214124-2314-121");
        res.setResult(1);
        res.setUserstatus(1);
        System.out.println("req->" + res.getJSON());
        String jsonStr = res.getJSON();
        SignInResponse res2 = new SignInResponse();
        res2.setJSON(jsonStr);
        System.out.println("req2->" + res2.getJSON());        
    }

    public String getOptCode() {
        return "signin";
    }
}
