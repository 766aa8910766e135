/*
 * Holds the reply to a "getProfilePictureToken" request, an integer result and a string token,
 * written to and read from JSON under "result" and "iToken". The static test sets both fields,
 * encodes them, decodes into a new instance and encodes again, so the two printed lines match.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class getImageResponse implements FcsCommand {

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getiToken() {
        return iToken;
    }

    public void setiToken(String iToken) {
        this.iToken = iToken;
    }
    /**
     * Both fields default to non-null values, 156 and the empty string, so a fresh instance still
     * serializes both keys.
     */
    private int result=156;
    private String iToken="";
    
    @Override
    public String getJSON() {
          JSONObject jObj = new JSONObject();
          jObj.put("result", getResult());
          jObj.put("iToken", getiToken());
          return jObj.toString();
    }

    @Override
    public boolean setJSON(String json) {
        
        boolean isError=true;
        try 
        {
           JSONObject jObj = new JSONObject(json);
           // result is assigned before "iToken" is read, so a document with "result" but no
           // "iToken" updates result, keeps the old token and returns true.
           this.setResult(jObj.getInt("result"));
           this.setiToken(jObj.getString("iToken"));           
            isError=false;
        }catch(JSONException e2)
        {
           ;
        }
        return isError;
    }

    @Override
    public String getString() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getOptCode() {
         return "getProfilePictureToken";
    }
    
    public static void test()
    {
        getImageResponse req=new getImageResponse();
        req.setResult(1);
        req.setiToken("wadadadadadada");
        System.out.println("req->"+req.getJSON());
        String json = req.getJSON();
        getImageResponse req2=new getImageResponse();
        req2.setJSON(json);
        System.out.println("req2->"+req2.getJSON());
    }
}
