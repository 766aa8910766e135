/*
 * Holds the numeric outcome of a password reset and converts it to and from a JSON object with the
 * single key "result", sharing the "resetpassword" opcode with the request.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetUserPasswordResponse implements FcsCommand {

    /*
     * Response of the reset password result
     */
    private int result = msg_internal_error;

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
        return obj.toString(); 
    }

    @Override
    public boolean setJSON(String jsonstring) {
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
        return "Cmd:ResetUserPasswordResponse," + "result:" + getResult();
    }

    public String getOptCode() {
        return "resetpassword";
    }    
}
