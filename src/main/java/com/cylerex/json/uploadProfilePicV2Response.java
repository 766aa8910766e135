/*
 * Holds the reply to "uploadProfilePicV2", an integer result defaulting to 165 and a token string,
 * mapped to and from JSON under "result" and "iToken". The static test sets both fields, encodes
 * them, parses into a fresh instance and encodes again, so the two printed lines match.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class uploadProfilePicV2Response implements FcsCommand {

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
    private int result=165;
    private String iToken="";
    
    @Override
    public String getJSON() {
          JSONObject json = new JSONObject();
          json.put("iToken", getiToken());
          json.put("result", getResult());
          return json.toString();
    }

    @Override
    public boolean setJSON(String json) {   
        boolean isError=true;
        try 
        {
         // Parsing is inside the try here, so malformed text also yields true. The token is set
         // before "result" is read: with {"iToken":"a"} the token becomes "a", result keeps its
         // old value and true is returned.
         JSONObject jObj = new JSONObject(json);
         this.setiToken(jObj.getString("iToken"));   
         this.setResult(jObj.getInt("result"));
         isError=false;
        }
        catch(JSONException e1)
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
         return "uploadProfilePicV2";
    }
    
    public static void test()
    {
        uploadProfilePicV2Response req=new uploadProfilePicV2Response();
        req.setResult(1);
        req.setiToken("wadadadadadada");
        System.out.println("req->"+req.getJSON());
        String json = req.getJSON();
        uploadProfilePicV2Response req2=new uploadProfilePicV2Response();
        req2.setJSON(json);
        System.out.println("req2->"+req2.getJSON());
    }
}
