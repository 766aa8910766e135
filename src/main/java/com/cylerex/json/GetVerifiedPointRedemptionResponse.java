/*
 * Answers a getverifypoint request with a single result code and converts it to and from a one-key
 * JSON object; result is 0 until set or parsed.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifiedPointRedemptionResponse implements FcsCommand
{
    private int result;

    public GetVerifiedPointRedemptionResponse()
    {
    }

    public int getResult() 
    {
    return result;
    }

    public void setResult(int result) 
    {
        this.result = result;
    }

    public String getJSON() 
    {
        JSONObject jsonresp = new JSONObject();
        jsonresp.put("result",getResult());
        return jsonresp.toString();
    }       

    /**
     * Returns false once "result" is read as an integer. It returns true when parsing fails or the
     * key is missing or not numeric, and result is left unchanged in that case.
     */
    public  boolean setJSON(String json) 
    {
        try 
        {
            JSONObject jsonresp = new JSONObject(json);
            setResult(jsonresp.getInt("result"));
            return false;
        } 
        catch (JSONException e) 
        {		
            return true;
        }   
    } 
    public String getString()
    {
        return "Cmd:GetVerifiedPointRedemptionResponse,"+
                "result:"+getResult();
    }  
    
    /**
     * Same op code as GetVerifiedPointRedemptionRequest.
     */
    @Override
    public String getOptCode()
    {
        return "getverifypoint";
    }
}
