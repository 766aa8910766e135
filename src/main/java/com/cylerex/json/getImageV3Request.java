package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same wire shape as getImageV2Request, and it also uses the "getImageV2" op code.
 */
public class getImageV3Request implements FcsCommand {

    public String getiToken() {
        return iToken;
    }

    public void setiToken(String iToken) {
        this.iToken = iToken;
    }
    private String iToken="";
    @Override
    public String getJSON() {
        JSONObject json=new JSONObject();
        json.put("iToken", getiToken());
        return json.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean isError=true;
        // Parsed outside the try, so malformed text throws instead of returning true.
        JSONObject jObj = new JSONObject(json);
        try
        {
            this.setiToken(jObj.getString("iToken"));           
            isError=false;
        }
        catch(JSONException e)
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
        return "getImageV2";
    }

    
}
