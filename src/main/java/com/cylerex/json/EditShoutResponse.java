/*
 * Holds the result code for a shout edit and converts it to and from a JSON object with one result
 * key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class EditShoutResponse implements FcsCommand {
	/**
	 * Defaults to the msg_internal_error constant from FcsCommand.
	 */
	private int result = msg_internal_error;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJSON() {
		JSONObject json = new JSONObject();
		json.put("result", getResult());
		return json.toString();
	}

	/**
	 * Returns true when parsing fails.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setResult(json.getInt("result"));
		} catch (JSONException e) {
			return true;
		}
		return false;
	}

	public String getString() {
		return "Cmd:EditShoutReponse," + "result:" + getResult();
	}

	public String getOptCode() {
		return "editshout";
	}
}
