package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request carrying one video id; getOptCode returns an empty string.
 */
public class GetVideoRequest implements FcsCommand {

	private String videoid;

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	// STEP-1 : Override the following function to create a JSON string
	// equivalent of the class attributes
	// This part is mandatory. So any attributes you want to sent must be
	// created and populated here.
	@Override
	public String getJSON() {
		// The id is placed between quotes unescaped; a quote or backslash in it breaks parsing,
		// and null becomes the text "null".
		JSONObject obj = new JSONObject("{videoid:\"" + this.getVideoid() + "\"}");
		return obj.toString();
	}

	// STEP-2 : Override the following function to populate the class
	// attributes from JSON String
	@Override
	public boolean setJSON(String args) {
		try {
			JSONObject obj = new JSONObject(args);
			// A missing or non-string videoid returns true and keeps the old value.
			this.videoid = obj.getString("videoid");
			return false;
		} catch (JSONException e) {

		}
		return true; // Failure
	}

	@Override
	public String getString() {
		return "Cmd:GetVideoRequest,videoid:" + this.getVideoid();
	}

	@Override
	public String getOptCode() {
		return "";
	}
}
