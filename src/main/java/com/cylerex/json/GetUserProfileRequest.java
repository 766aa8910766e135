/*
 * Represents a profile request with no parameters: it serializes to an empty JSON object, and
 * setJSON ignores its input and returns false, meaning success.
 */
package com.cylerex.json;

import org.json.JSONObject;

public class GetUserProfileRequest implements FcsCommand
{
     public GetUserProfileRequest() 
     {
        
     }

    public String getJSON() 
    {
        JSONObject jsonresp = new JSONObject();
        return jsonresp.toString();
    }

    public boolean setJSON(String json) 
    {
        return false;
    }

    public String getString() 
    {
        return "cmd:GetUserProfileRequest";
    }
        
    @Override
    public String getOptCode() {
      return "getuserprofile";
    }

    public String getLanguageid() {
        return "";
    }
    public void setLanguageid(String languageid) {
        
    }
}
