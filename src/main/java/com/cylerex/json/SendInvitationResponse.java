/*
 * Holds the integer result of sending invitations and converts it to and from a JSON object with
 * the single key "result".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInvitationResponse implements FcsCommand {

    /*
     * Response of the Send Invite
     */
    private int result;
    
    public int getResult()
    {
        return result;
    }
    
    public void setResult(int result)
    {
        this.result = result;
    }
    
    @Override
    public String getJSON() {
        
        // Builds JSON text with an unquoted key, which org.json's parser accepts; result 7 becomes
        // "{result:7}" and is written back out as {"result":7}.
        String str = "{result:" + getResult() + "}";         
        JSONObject obj = new JSONObject(str);
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
         
        // Returns false on success, true when "result" is missing or not an integer.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setResult(json.getInt("result"));            
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        return "CMD:SendInvitationResponse," + "result:" + getResult();
    }

    public String getOptCode() {
        return "sendinvitation";
    }
    
}
