/*
 * Carries one integer status, written and read under the key status, with the operation code
 * "updatechatsessionstatus", which the response class also returns.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserStatusRequest implements FcsCommand {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

        @Override
	public String getJSON() {
		return new JSONObject("{status:"+getStatus()+"}").toString();
	}

        @Override
	public boolean setJSON(String jsonString) {
		// Returns true when the text is not valid JSON or has no integer status, and false once
		// status is set.
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setStatus(jo.getInt("status"));
		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

        @Override
	public String getString() {
		return "cmd:UpdateUserStatusRequest, status: "
				+ getStatus();
	}

        @Override
	public String getOptCode() {
		return "updatechatsessionstatus";
	}
}
