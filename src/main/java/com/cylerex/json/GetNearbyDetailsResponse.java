/*
 * Carries the details of one nearby post and converts them to and from JSON text with org.json. A
 * caller either fills the fields with setters and calls getJSON to build a reply, or passes
 * received text to setJSON, which fills the same fields; getString gives a one-line log form.
 * Because result starts at msg_internal_error, a reply whose code was never set carries only that
 * code and no details. The JSON keys match the field names, so getJSON output for a msg_ok result
 * parses back through setJSON when every string field is non-null.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyDetailsResponse implements FcsCommand {

    /**
     * Starts as the internal-error code, so getJSON writes the details only after setResult has
     * been given msg_ok.
     */
    private int result = msg_internal_error;
    private int nearbyid;
    private String uid;
    private String content;
    private long start_time;
    private long end_time;
    private long postdate;
    private double lat;
    private double lon;
    private String nearbyimageaccesstoken;
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNearbyimageaccesstoken() {
        return nearbyimageaccesstoken;
    }

    public void setNearbyimageaccesstoken(String nearbyimageaccesstoken) {
        this.nearbyimageaccesstoken = nearbyimageaccesstoken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getNearbyid() {
        return nearbyid;
    }

    public void setNearbyid(int nearbyid) {
        this.nearbyid = nearbyid;
    }

    public long getPostdate() {
        return postdate;
    }

    public void setPostdate(long postdate) {
        this.postdate = postdate;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getJSON() {
        // Only a msg_ok result writes the details; any other code gives an object whose single key
        // is result, so an unset reply carries just the internal-error code.
        if (getResult() == msg_ok) {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());
            obj.put("nearbyid", getNearbyid());
            // org.json drops a key whose value is null, so a null uid, content, token or location
            // is absent from the output, and setJSON then rejects that text.
            obj.put("uid", getUid());
            obj.put("content", getContent());
            obj.put("start_time", getStart_time());
            obj.put("end_time", getEnd_time());
            obj.put("postdate", getPostdate());
            obj.put("lat", getLat());
            obj.put("lon", getLon());
            obj.put("nearbyimageaccesstoken", getNearbyimageaccesstoken());
            obj.put("location", getLocation());
            return obj.toString();
        } else {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());

            return obj.toString();
        }


    }

    /**
     * Returns false on success and true when the text is not JSON or any of the eleven keys is
     * missing or unreadable as its type. Keys are read in order, so on failure the fields set
     * before the bad key keep their new values while the rest are unchanged. All keys are required
     * whatever the result, so an error reply from getJSON, which holds only result, fails to parse
     * here.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            setNearbyid(obj.getInt("nearbyid"));
            setUid(obj.getString("uid"));
            setContent(obj.getString("content"));
            setStart_time(obj.getLong("start_time"));
            setEnd_time(obj.getLong("end_time"));
            setPostdate(obj.getLong("postdate"));
            setLat(obj.getDouble("lat"));
            setLon(obj.getDouble("lon"));
            setNearbyimageaccesstoken(obj.getString("nearbyimageaccesstoken"));
            setLocation(obj.getString("location"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }

        return err;
    }

    /**
     * String fields print as null when unset; the format is for logging and is not read back
     * anywhere in these classes.
     */
    public String getString() {
        return "Cmd:GetNearbyDetailsResponse,result:" + getResult()
                + ",nearbyid:" + getNearbyid()
                + ",uid:" + getUid()
                + ",content:" + getContent()
                + ",start_time:" + getStart_time()
                + ",end_time:" + getEnd_time()
                + ",postdate:" + getPostdate()
                + ",lat:" + getLat()
                + ",lon:" + getLon()
                + ",nearbyimageaccesstoken:" + getNearbyimageaccesstoken()
                +",location:" + getLocation();
    }

    public String getOptCode() {
        return "nearbydetails";
    }




}
