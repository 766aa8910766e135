/*
 * Request for an image token under the op code "imagetokenreq", carrying a photo id string as the
 * JSON key "photoid".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageTokenRequest implements FcsCommand {

    private String photoid;

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        // A null photoid leaves the key out, because org.json's put removes null values.
        json.put("photoid", getPhotoid());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing "photoid" raises JSONException, so photoid is left untouched and the
            // method returns true. A parsed id returns false.
            setPhotoid(json.getString("photoid"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetImageTokenRequest,photoid:" + getPhotoid();
    }
    //imagetokenreq

    @Override
    public String getOptCode() {
        return "imagetokenreq";
    }
}
