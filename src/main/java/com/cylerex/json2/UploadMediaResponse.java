/*
 * Holds a result code and a media string for the "uploadmedia" operation, writing both as JSON and
 * reading them back.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaResponse implements FcsCommand {
	private String media;
	private int result;

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

        @Override
	public String getJSON() {
		// The fields are put one by one so the media text is escaped. A null media still becomes
		// the text "null".
		return new JSONObject().put("result", getResult()).put("media",
				String.valueOf(getMedia())).toString();
	}

        @Override
	public boolean setJSON(String jsonString) {
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setResult(jo.getInt("result"));
			// media is read after result, so text with a valid result but no media key still sets
			// result, then returns true for the error.
			setMedia(jo.getString("media"));

		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

        @Override
	public String getString() {
		// A null media appears as 'null' in the log line because string concatenation converts it.
		return "cmd:UploadMediaResponse, result:" + getResult() + ",media:'"
				+ getMedia() + "'";
	}

        @Override
	public String getOptCode() {
		return "uploadmedia";
	}
}
