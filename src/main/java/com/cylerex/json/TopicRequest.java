/*
 * Carries one string, qrC, for the "topic" operation and converts it to and from a JSON object
 * with that single key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicRequest implements FcsCommand {

    /**
     * The non-null default keeps the "qrC" key present in getJSON output.
     */
    private String qrC = "";

    public String getQrC() {
        return qrC;
    }

    public void setQrC(String qrC) {
        this.qrC = qrC;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("qrC", getQrC());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
        // Returns false on success, true when the text is not JSON or "qrC" is missing.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setQrC(json.getString("qrC"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        // Always throws UnsupportedOperationException, so callers must not log this command
        // through getString.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOptCode() {
        return "topic";
    } 
    
}
