/*
 * Identifies a shout to delete by its id, held as a string and exchanged under the JSON key
 * shoutid.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShoutRequest implements FcsCommand {
	private String shoutedid;

	public String getShoutedid() {
		return shoutedid;
	}

	public void setShoutedid(String shoutedid) {
		this.shoutedid = shoutedid;
	}

	public String getJSON() {
		JSONObject json = new JSONObject();
		json.put("shoutid", getShoutedid());
		return json.toString();
	}

	/**
	 * Returns true when the text is not JSON or has no shoutid, and false after the id is stored.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setShoutedid(json.getString("shoutid"));
		} catch (JSONException e) {
			return true;
		}
		return false;
	}

	public String getString() {
		return "Cmd:DeleteShoutRequest," + "shoutedid:" + getShoutedid();
	}

	public String getOptCode() {
		return "deleteshout";
	}
}
