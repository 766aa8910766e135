/*
 * Holds the integer result for the "updatechatsessionstatus" operation and converts it to and from
 * a one-key JSON object.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserStatusResponse implements FcsCommand {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

        @Override
	public String getJSON() {
		return new JSONObject("{result:" +getResult() + "}").toString();
	}

        @Override
	public boolean setJSON(String jsonString) {
		// Returns true on failure, leaving the earlier result in place, because setResult runs
		// only after getInt succeeds.
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setResult(jo.getInt("result"));
		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

        @Override
	public String getString() {
		return "cmd:UpdateUserStatusResponse, result:" + getResult();
	}

        @Override
	public String getOptCode() {
		return "updatechatsessionstatus";
	}
}
