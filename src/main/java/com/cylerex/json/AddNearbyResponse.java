/*
 * Holds the single result code answering an add-nearby request and converts it to and from a JSON
 * object with one result key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNearbyResponse implements FcsCommand {
	/**
	 * Stays at the msg_internal_error constant reached through FcsCommand until set or parsed.
	 */
	private int result = msg_internal_error;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJSON() {
		JSONObject req = new JSONObject();
		req.put("result", getResult());
		return req.toString();
	}

	/**
	 * Returns true on failure, leaving result unchanged.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setResult(json.getInt("result"));

			return false;

		} catch (JSONException e) {
			return true;
		}
	}

	public String getString() {
		return "Cmd:AddNearbyResponse" + ",result:" + getResult();
	}

	public String getOptCode() {
		return "addnearby";
	}
}
