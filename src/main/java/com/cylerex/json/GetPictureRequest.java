/*
 * Carries one photo identifier for a picture request and converts it to and from JSON.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPictureRequest implements FcsCommand {

    private String photoid;

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    
    /**
     * Written under the key "iToken", which setJSON also accepts alongside "photoid".
     */
    public String getJSON() {
        
        JSONObject obj = new JSONObject();
        obj.put("iToken", getPhotoid());
        return obj.toString();
    }
    
    /**
     * Returns false on success, true on error. The key photoid takes precedence over iToken, so
     * text from getJSON, which has only iToken, still parses. The field is assigned directly
     * rather than through setPhotoid, and on failure it keeps its previous value.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            photoid = obj.has("photoid") ? obj.getString("photoid") : obj.getString("iToken");
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
        return "Cmd:GetPictureRequest,photoid:" + getPhotoid();
    }

    public String getOptCode() {
        return "uploadimage";
    }
}
