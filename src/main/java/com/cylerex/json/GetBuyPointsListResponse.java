/*
 * Reply with a result code, which starts at msg_internal_error, and a JSONArray of point packages.
 * getJSON rebuilds each package from pointid, pointprice, pointvalue and pointdescription, and
 * writes only result when the array is null. setJSON reads result and buypointslist and returns
 * true if either is missing. getString always calls printJSONArray, which reads pid, buypoints and
 * price from each element and needs a non-null array.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyPointsListResponse implements FcsCommand {

	private int result;
	private JSONArray buypointslist = null;

	public JSONArray getBuypointslist() {
		return buypointslist;
	}

	public void setBuypointslist(JSONArray buypointslist) {
		this.buypointslist = buypointslist;
	}

	public GetBuyPointsListResponse() {
		result = msg_internal_error;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String getJSON() {

		if (getBuypointslist() != null) {
			int len = getBuypointslist().length();
			String preJ = "{result:" + getResult() + ","
					+ "buypointslist:[";
			for (int i = 0; i < len; i++) {
				preJ = preJ
						+ "{pointid:"
						+ JSONObject.quote(String.valueOf(getBuypointslist().getJSONObject(i).get("pointid")))
						+ ","
						+ "pointprice:"
						+ getBuypointslist().getJSONObject(i).getDouble("pointprice")
						+ ","
						+ "pointvalue:"
						+ getBuypointslist().getJSONObject(i).getInt("pointvalue")
						+ ","
						+ " pointdescription:"
						+ JSONObject.quote(getBuypointslist().getJSONObject(i).getString("pointdescription"))
						+ "},";
			}
			preJ = preJ + "]}";
			// The built text, with unquoted keys and a trailing comma, is parsed into standard
			// JSON. A missing key throws JSONException out of getJSON.
			JSONObject req = new JSONObject(preJ);
			return req.toString();
		} else {
			JSONObject req = new JSONObject("{result:" + getResult() + "}");
			return req.toString();
		}
	}

	public String printJSONArray() {

		// Throws NullPointerException when no array is held, and JSONException when an element
		// lacks pid, buypoints or price.
		int len = getBuypointslist().length();
		String preJ = "";
		for (int i = 0; i < len; i++) {
			preJ = preJ
					+ "{pid:"
					+ getBuypointslist().getJSONObject(i).getInt("pid")
					+ ","
					+ "buypoints:"
					+ getBuypointslist().getJSONObject(i).getInt("buypoints")
					+ ","
					+ "price:"
					+ getBuypointslist().getJSONObject(i).getDouble("price")
					+ ""
					+ "},";
		}
		return preJ;

	}

	@Override
	public boolean setJSON(String requestJSON) {

		boolean error = true;
		try {
			JSONObject res = new JSONObject(requestJSON);
			// result is stored before the array is read, so a message without buypointslist keeps
			// the new result yet returns true.
			this.result = res.getInt("result");
			this.setBuypointslist(new JSONObject(requestJSON).getJSONArray("buypointslist"));
			error = false;
		} catch (JSONException ex) {
			error = true;
		}
		return error;
	}

	@Override
	public String getString() {
		return "Cmd:GetBuyPointsListResponse,result:" + getResult()
				+ ",buypointslist:" + printJSONArray();
	}

	@Override
	public String getOptCode() {
		return "getbuypointlist";
	}
}
