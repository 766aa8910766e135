/*
 * Request for the "nearbydetails" operation that carries one integer nearby id, written and read
 * as the JSON key "nearbyid".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyDetailsRequest implements FcsCommand {

    //nearbyid
    private int nearbyid;

    /**
     * @return the nearbyid
     */
    public int getNearbyid() {
        return nearbyid;
    }

    /**
     * @param nearbyid the nearbyid to set
     */
    public void setNearbyid(int nearbyid) {
        this.nearbyid = nearbyid;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        // An id that was never set is written as 0, because the field is a primitive int.
        json.put("nearbyid", getNearbyid());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // getInt throws when the key is missing or cannot be read as a number; nearbyid then
            // keeps its old value and the method returns true. On success it returns false.
            setNearbyid(json.getInt("nearbyid"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetNearbyDetailsRequest,nearbyid:" + getNearbyid();
    }

    //nearbydetails
    @Override
    public String getOptCode() {
        return "nearbydetails";
    }
}
