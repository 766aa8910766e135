/*
 * Holds an image token and an integer result, defaulting to empty and 177, and maps both to and
 * from JSON under "iToken" and "result". It does not implement FcsCommand, and its parser is named
 * SetJSON.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class sendImageV3Respond {

    public String getiToken() {
        return iToken;
    }

    public void setiToken(String iToken) {
        this.iToken = iToken;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    private String iToken="";
    private int result=177;
    
    public String getJSON() 
    {
          JSONObject json = new JSONObject();
          json.put("iToken", getiToken());
          json.put("result", getResult());
          return json.toString();
    }

    public boolean SetJSON(String json)
    {
        boolean isError=true;
        JSONObject jObj=new JSONObject(json);
        try
        {
           // result is set before "iToken" is read, so a document lacking "iToken" still replaces
           // result and returns true.
           this.setResult(jObj.getInt("result")); 
           this.setiToken(jObj.getString("iToken"));           
           isError=false;
        }
        catch(JSONException e2)
        {
             ;
        }
        return isError; 
    }  
    
    
}
