/*
 * Holds the integer result of an abuse report, starting at 120, and turns it into JSON and back
 * under the key "result"; its command code "reportabuse" matches ReportAbuseRequest.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAbuseResponse  implements FcsCommand{

	private int result;

	public ReportAbuseResponse() {
		this.result = 120;
	}

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String getJSON() {
		JSONObject obj = new JSONObject();
		obj.put("result", this.getResult());

		return obj.toString();
	}

	@Override
	public boolean setJSON(String s) {
		boolean hasError = true;
		try
		{
			// The parse is inside the try, so text that is not JSON returns true and leaves result
			// unchanged.
			JSONObject obj = new JSONObject(s);
			this.result = obj.getInt("result");
			hasError = false;
		}
		catch(JSONException ex)
		{
		}
		return hasError;
	}

	@Override
	public String getString() {
		return "Cmd:" + "ReportAbuseResponse" + ",result:" + this.getResult();
	}

	@Override
	public String getOptCode() {
		return "reportabuse";
	}

}
