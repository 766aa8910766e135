package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request carrying one photo id; getOptCode returns an empty string.
 */
public class GetPictureRequest implements FcsCommand {

	private String photoid;

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}


	//STEP-1 : Override the following function to create a JSON string equivalent of the class attributes
	//This part is mandatory. So any attributes you want to sent must be created and populated here.
	@Override
	public String getJSON() {
		JSONObject obj = new JSONObject();

		// A null photoid puts nothing under the key, so getJSON then yields {}.
		obj.put("photoid", this.getPhotoid());
		return obj.toString();	
	}

	//STEP-2 : Override the following function to populate the class attributes from JSON String
	@Override
	public boolean setJSON(String args) {
		try {
			JSONObject obj = new JSONObject(args);

			// A missing or non-string photoid returns true and leaves the old value.
			this.photoid = obj.getString("photoid");

		} catch (JSONException e) {
			return true;
		}
		return false; // Success
	}

	@Override
	public String getString() {
		return "Cmd:GetPictureRequest,photoid:" + this.getPhotoid();
	}

	@Override
	public String getOptCode() {
		return "";
	}
}
