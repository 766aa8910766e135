/*
 * Holds one GPS position for a nearby-list request and converts it to and from JSON; the latitude
 * and longitude pair is its only state.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyListRequest implements FcsCommand {
    
    private double gpsLat;
    private double gpsLon;

    public double getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public double getGpsLon() {
        return gpsLon;
    }

    public void setGpsLon(double gpsLon) {
        this.gpsLon = gpsLon;
    }
    
    /**
     * Writes the keys "lat" and "lon", which setJSON reads as well as "gpsLat" and "gpsLon", so
     * output from this method parses back through setJSON.
     */
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("lat", getGpsLat());
        obj.put("lon",  getGpsLon());
        return obj.toString();
        
    }
    /**
     * Returns false on success, true on error. For each coordinate the short key wins when
     * present, so {"lat":1.5,"gpsLat":2.0} sets gpsLat to 1.5. When neither key exists getDouble
     * throws and the method returns true; if only the longitude is missing, the latitude has
     * already been updated.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setGpsLat(obj.has("lat") ? obj.getDouble("lat") : obj.getDouble("gpsLat"));
            setGpsLon(obj.has("lon") ? obj.getDouble("lon") : obj.getDouble("gpsLon"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
        return "Cmd:GetNearbyListRequest,gpsLat:" + getGpsLat()
                + ",gpsLon:" + getGpsLon();
    }

    public String getOptCode() {
        return "nearbylist";
    }
}
