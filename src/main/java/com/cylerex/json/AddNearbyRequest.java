/*
 * Carries a request to add a nearby item: content text, a start and end time and a latitude and
 * longitude, converted to and from a flat JSON object. getJSON and setJSON use the same five keys,
 * so a string made by one can be read back by the other; photoid is held but takes part in
 * neither.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNearbyRequest implements FcsCommand {
	private long start_time;

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	private long end_time;
	private double lat;
	private double lon;
	private String content;
	private String[] photoid = null;

	public String[] getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String[] photoid) {
		this.photoid = photoid;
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

	/**
	 * A null content leaves the content key out, since JSONObject.put removes a key given null.
	 */
	public String getJSON() {
		JSONObject req = new JSONObject();
		req.put("content", getContent());
		req.put("start_time", getStart_time());
		req.put("end_time", getEnd_time());
		req.put("lat", getLat());
		req.put("lon", getLon());
		return req.toString();
	}

	/**
	 * Returns false on success and true when the text is not JSON or any of the five keys is
	 * missing or mistyped; setters run in order, so fields read before the failing key keep their
	 * new values.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setContent(json.getString("content"));
			setStart_time(json.getLong("start_time"));
			setEnd_time(json.getLong("end_time"));
			setLat(json.getDouble("lat"));
			setLon(json.getDouble("lon"));
			return false;

		} catch (JSONException e) {
			return true;
		}
	}

	public String getString() {
		return "Cmd:AddNearbyRequest" + ",content:" + getContent()
				+ ",start_time:" + getStart_time() + ",end_time:"
				+ getEnd_time() + ",lat:" + getLat() + ",lon:" + getLon();
	}

	public String getOptCode() {
		return "addnearby";
	}
}
