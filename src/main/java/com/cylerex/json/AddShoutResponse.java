/*
 * Answers an add-shout request with a result code, the id given to the shout and a timestamp in
 * whole seconds, keyed result, shoutid and ts. The static test method round-trips one through
 * getJSON and setJSON and prints both forms.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShoutResponse implements FcsCommand {
	private int result = msg_internal_error;
	private long shoutedid;
	/**
	 * Seconds since the Unix epoch taken when the object is built, since integer division drops
	 * the milliseconds: 12345678 ms becomes 12345; setJSON replaces it with the parsed ts.
	 */
	long unixTime = System.currentTimeMillis() / 1000L;

	private long getUnixTime() {
		return unixTime;
	}

	private void setUnixTime(long unixTime) {
		this.unixTime = unixTime;
	}

	public int getResult() {
		return result;
	}

	public long getShoutedid() {
		return shoutedid;
	}

	public void setShoutedid(long shoutedid) {
		this.shoutedid = shoutedid;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJSON() {
		JSONObject req = new JSONObject();
		req.put("result", getResult());
		req.put("shoutid", getShoutedid());
		req.put("ts", getUnixTime());
		return req.toString();
	}

	/**
	 * Fields are assigned in the order result, shoutid, ts, so a missing later key returns true
	 * with the earlier fields already changed.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			result = json.getInt("result");
			shoutedid = json.getLong("shoutid");
			setUnixTime(json.getLong("ts"));
			return false;

		} catch (JSONException e) {
			return true;
		}
	}

	/**
	 * Leaves the timestamp out.
	 */
	public String getString() {
		return "Cmd:AddShoutResponse" + ",result:" + getResult() + ",shoutdid:"
				+ getShoutedid();
	}

	public static void test() {
		AddShoutResponse addReq = new AddShoutResponse();
		addReq.setResult(1);
		addReq.setShoutedid(14920557443440000l);
		System.out.println("req->" + addReq.getJSON());
		String reqString = addReq.getJSON();

		AddShoutResponse addFromJ = new AddShoutResponse();
		addFromJ.setJSON(reqString);

		System.out.println("req2->" + addFromJ.getJSON());
	}

	public String getOptCode() {
		return "addshout";
	}
}
