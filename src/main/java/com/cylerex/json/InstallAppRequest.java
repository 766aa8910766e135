package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this installation; the server answers with an install id (iaid).
 */
public class InstallAppRequest implements FcsCommand {

    /**
     * Starts empty, so getJSON writes "deviceid":"" when nothing was set.
     */
    private String deviceId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        // org.json drops a key whose value is null, so after setDeviceId(null) the body lacks
        // "deviceid" and setJSON on it fails.
        obj.put("deviceid", getDeviceId());
        return obj.toString();
    }

    /**
     * Returns true when "deviceid" is missing, false on success.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            setDeviceId(json.getString("deviceid"));
            return false;
        } catch (JSONException ex) {
            // deviceId keeps its previous value on failure.
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:InstallAppRequest,deviceid:" + getDeviceId();
    }

    public String getOptCode() {
        return INSTALL_APP;
    }
}
