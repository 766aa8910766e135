/*
 * Carries the reply to an email registration: an integer result, which starts at 115, and a token
 * string, which starts at "". Both go to JSON and come back from it under "result" and "aToken".
 * The command code "reguser" matches RegUserRequest.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RegUserResponse implements FcsCommand
{

    private int result;
    private String atoken;

    public RegUserResponse() {
        this.result = 115;
        this.atoken = "";
    }

    public String getAtoken() {
        return atoken;
    }
    
    @Override
    public String toString()
    {
        // The keys in this text are unquoted; use getJSON for output that setJSON can read.
        return "{result:" + this.getResult() + ",atoken:\"" +  this.getAtoken() + "\"}";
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
    public String getJSON() 
    {
          JSONObject obj = new JSONObject();
          obj.put("result", this.getResult());
          // The key is "aToken" with a capital T, matching what setJSON expects.
          obj.put("aToken", this.getAtoken());
          return obj.toString();
    }

    @Override
    public boolean setJSON(String s) {

            // Parsing happens outside the try, so a string that is not JSON throws instead of
            // returning true.
            JSONObject obj = new JSONObject(s);
            boolean hasError = true;
            try
            {
                // If "result" parses but "aToken" is missing, result is already changed when true
                // is returned.
                this.result = obj.getInt("result");
                this.atoken = obj.getString("aToken");
                hasError = false;
            }
            catch(JSONException ex)
            {

            }
            return hasError;


    }

    @Override
    public String getString() {

          return "Cmd:" + "RegUserResponse" + ",result:" + this.getResult() + ",atoken:" + this.getAtoken();
    }
    
     /**
      * Encodes a response, decodes it into a second instance and prints both encodings.
      */
     public static void test()
    {
       RegUserResponse res = new RegUserResponse();
       res.setAtoken("12412512512515");
       res.setResult(1);
       System.out.println("encode ->" + res.getJSON());
       String json = res.getJSON();
       RegUserResponse res2 = new RegUserResponse();
       res2.setJSON(json);

       System.out.println("decode ->" + res2.getJSON());
    }

    @Override
    public String getOptCode() {
       return "reguser";
    }
}
