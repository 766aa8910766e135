/*
 * Holds Base64 image text as a plain string under the JSON key "base64", without implementing
 * FcsCommand or giving an opcode. decodeImage turns Base64 text, such as the stored field, into
 * raw bytes.
 */
package com.cylerex.json;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class sendImageV3Request {

    public String getStringBase64() {
        return base64;
    }

    public void setStringBase64(String base64) {
        this.base64 = base64;
    }
    private String base64="";
    
    public String getJSON() {
           JSONObject json = new JSONObject();
           json.put("base64", getStringBase64());
           return json.toString();
    }

    public boolean setJSON(String json) 
    {
        boolean isError=true;
        // Malformed JSON throws from here; a true return means only that "base64" was missing or
        // not a string.
        JSONObject jsonObj = new JSONObject(json);
        try
        {
            this.setStringBase64(jsonObj.getString("base64"));
            isError=false;
        }
        catch(JSONException e2)
        {
         ;   
        }
        return isError;
    }
// flag 2: no line breaks in the Base64 text
public byte [] decodeImage(String encImage) {
        byte [] decImage=Base64.decode(encImage, 2);            
        return decImage;
    }
}
