/*
 * Holds the integer result returned for the "updatemessagestatus" operation and converts it to and
 * from JSON.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageStatusResponse implements FcsCommand {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

        @Override
	public String getJSON() {
		// Builds the text with an unquoted key and lets JSONObject reparse it, so a result of 0
		// comes out as {"result":0}.
		return new JSONObject("{result:" + getResult() + "}").toString();
	}

        @Override
	public boolean setJSON(String jsonString) {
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
		return "cmd:UpdateMessageStatusResponse,result:" + getResult();
	}

        @Override
	public String getOptCode() {
		return "updatemessagestatus";
	}
}
