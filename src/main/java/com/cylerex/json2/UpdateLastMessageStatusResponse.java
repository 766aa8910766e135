/*
 * Wraps one integer result for the "updlastmessagestatus" operation, sharing that code with its
 * request class.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLastMessageStatusResponse implements FcsCommand {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

        @Override
	public String getJSON() {
		return new JSONObject("{result:" + getResult() + "}").toString();
	}

        @Override
	public boolean setJSON(String jsonString) {
		// The flag is true only when the text is not JSON or lacks an integer result. The field
		// then keeps its earlier value, because setResult never runs.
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
		return "cmd:UpdateLastMessageStatusResponse,result:" + getResult();
	}

        @Override
	public String getOptCode() {
		return "updlastmessagestatus";
	}
}
