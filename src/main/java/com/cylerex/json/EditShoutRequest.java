/*
 * Carries an edit to an existing shout: the numeric shout id and the replacement text, exchanged
 * as shoutid and shoutText. photoid is held for callers but takes no part in the JSON.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class EditShoutRequest implements FcsCommand {

	private String shoutText;
	private long shoutid;
	private String[] photoid = null;

	public String[] getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String[] photoid) {
		this.photoid = photoid;
	}

	/**
	 * Starts the text as empty rather than null, so getJSON writes a shoutText key even before
	 * setShoutText is called.
	 */
	public EditShoutRequest() {
		shoutText = "";
	}

	public String getShoutText() {
		return shoutText;
	}

	public void setShoutText(String shoutText) {
		this.shoutText = shoutText;
	}

	public long getShoutid() {
		return shoutid;
	}

	public void setShoutid(long shoutid) {
		this.shoutid = shoutid;
	}

	public String getJSON() {

		JSONObject json = new JSONObject();
		json.put("shoutid", getShoutid());
		json.put("shoutText", getShoutText());
		return json.toString();
	}

	/**
	 * Reads shoutid as a long before shoutText, so a missing shoutText returns true with the id
	 * already replaced.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setShoutid(json.getLong("shoutid"));
			setShoutText(json.getString("shoutText"));
		} catch (JSONException e) {
			return true;
		}
		return false;
	}

	public String getString() {
		return "Cmd:EditShoutRequest," + "shoutid:" + getShoutid() + ",shoutText:"
				+ getShoutText();
	}

	public String getOptCode() {
		return "editshout";
	}

}
