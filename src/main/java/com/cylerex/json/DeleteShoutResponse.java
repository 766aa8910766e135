/*
 * Holds the result code for a shout deletion, sent as a JSON object with one result key; the
 * static test method writes result 1, parses it into a second instance and prints both JSON
 * strings.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShoutResponse implements FcsCommand {
	/**
	 * Reports the msg_internal_error constant from FcsCommand until a real code is set or parsed.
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
	 * Returns true on failure, leaving result unchanged.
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
		return "Cmd:DeleteShoutResponse," + "result:" + getResult();
	}

	public static void test() {
		DeleteShoutResponse addReq = new DeleteShoutResponse();
		addReq.setResult(1);
		System.out.println("req->" + addReq.getJSON());
		String reqString = addReq.getJSON();

		DeleteShoutResponse addFromJ = new DeleteShoutResponse();
		addFromJ.setJSON(reqString);

		System.out.println("req2->" + addFromJ.getJSON());
	}

	public String getOptCode() {
		return "deleteshout";
	}
}
