/*
 * Holds the result code and a point_redeem count returned for a number change; both are plain ints
 * that default to zero.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMsisdnResponse implements FcsCommand {
	private int result;
	private int point_redeem;

	public int getPoint_redeem() {
		return point_redeem;
	}

	public void setPoint_redeem(int point_redeem) {
		this.point_redeem = point_redeem;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJSON() {
		JSONObject json = new JSONObject();
		json.put("result", getResult());
		json.put("point_redeem", getPoint_redeem());
		return json.toString();
	}

	/**
	 * Reads result before point_redeem, so input without point_redeem returns true with result
	 * already updated.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setResult(json.getInt("result"));
			setPoint_redeem(json.getInt("point_redeem"));
		} catch (JSONException e) {
			return true;
		}
		return false;
	}

	/**
	 * Only result is shown, directly after its label: result 0 gives
	 * Cmd:ChangeMsisdnResponse,result0.
	 */
	public String getString() {
		return "Cmd:ChangeMsisdnResponse," + "result" + getResult();
	}

	public String getOptCode() {
		return "changemsisdn";
	}

}
