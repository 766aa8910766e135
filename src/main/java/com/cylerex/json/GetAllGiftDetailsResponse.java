/*
 * Holds a gift catalogue reply made of a result code, a category array, and a parallel list with
 * each category's giftslist array in category order. setJSON fills both from the categorylist key
 * and appends one array per category. getJSON rebuilds the JSON by looping over the categories
 * and, inside each, reading gift fields from the matching giftslist entry. Without a category
 * array getJSON writes only result. printJSONArray builds the readable text that getString uses.
 */
package com.cylerex.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllGiftDetailsResponse implements FcsCommand {

	private int result;

	/**
	 * Null means no catalogue is held, and getJSON and getString both branch on that.
	 */
	private JSONArray categorylist = null;
	/**
	 * Indexed by category position: getJSON reads entry i for category i, so the entries must stay
	 * in the same order as categorylist.
	 */
	private ArrayList<JSONArray> giftslist = new ArrayList<JSONArray>();

	public ArrayList<JSONArray> getGiftslist() {
		return giftslist;
	}

	/**
	 * Appends rather than replaces, so each call adds one category's gifts after those already
	 * held.
	 */
	public void setGiftslist(JSONArray ja) {
		giftslist.add(ja);
	}

	public JSONArray getCategorylist() {
		return categorylist;
	}

	public void setCategorylist(JSONArray categorylist) {
		this.categorylist = categorylist;
	}

	public GetAllGiftDetailsResponse() {
		// Starts as msg_internal_error until it is set or parsed.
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

		if (getCategorylist() == null) {
			// The unquoted key text is accepted by org.json's parser and written back out as
			// standard JSON.
			JSONObject req = new JSONObject("{result:" + getResult() + "}");
			return req.toString();
		} else {
			int len = getCategorylist().length();
			String preJ = "{result:" + getResult() + ",categorylist:[";
			for (int i = 0; i < len; i++) {
				preJ = preJ + "{giftslist:[";
				// The gift count comes from the category's own giftslist, but the gifts are read
				// from giftslist entry i. String values go through JSONObject.quote, so quotes or
				// backslashes in them stay valid, and each object ends with a comma that the
				// org.json parser accepts before a closing bracket.
				for (int j = 0; j < getCategorylist().getJSONObject(i).getJSONArray("giftslist").length(); j++) {
					preJ = preJ
							+ "{gid:"
							+ getGiftslist().get(i).getJSONObject(j).getInt("gid")
							+ ",ref_code:"
							+ JSONObject.quote(getGiftslist().get(i).getJSONObject(j).getString("ref_code"))
							+ ",desc:"
							+ JSONObject.quote(getGiftslist().get(i).getJSONObject(j).getString("desc"))
							+ ", price_point:"
							+ getGiftslist().get(i).getJSONObject(j).getInt("price_point")
							+ ", total_purchase:"
							+ getGiftslist().get(i).getJSONObject(j).getInt("total_purchase")
							+ " , photosection:"
							+ JSONObject.quote(getGiftslist().get(i).getJSONObject(j).getString("photosection"))
							+ ",datecreated:"
							+ getGiftslist().get(i).getJSONObject(j).getLong("datecreated")
							+ "},";

				}
				preJ = preJ + "]," + "cid:"
						+ getCategorylist().getJSONObject(i).getInt("cid") + ""
						+ ",cat_name:"
						+ JSONObject.quote(getCategorylist().getJSONObject(i).getString("cat_name"))
						+ "," + " cat_desc:"
						+ JSONObject.quote(getCategorylist().getJSONObject(i).getString("cat_desc"))
						+ "," + "}," + "";
			}
			preJ = preJ + "]}";
			// Parsing the built text again turns the unquoted keys into standard JSON. A missing
			// gift or category key throws JSONException out of this method.
			JSONObject req = new JSONObject(preJ);
			return req.toString();
		}

	}

	@Override
	public boolean setJSON(String requestJSON) {

		try {
			JSONObject res = new JSONObject(requestJSON);
			// result is stored before the category array is read, so a message without
			// categorylist keeps the new result and the method returns true.
			setResult(res.getInt("result"));

			setCategorylist(new JSONObject(requestJSON)
					.getJSONArray("categorylist"));
			// One giftslist entry is appended per category. A category without giftslist throws
			// after the earlier entries have already been appended.
			for (int i = 0; i < getCategorylist().length(); i++) {
				setGiftslist(getCategorylist().getJSONObject(i).getJSONArray(
						"giftslist"));
			}

		} catch (JSONException json) {
			return true;
		}
		return false;
	}

	public String printJSONArray() {

		// Needs a non-null category list, which getString checks first. Values are wrapped in
		// literal quotes, and the text is never parsed back, so it serves only for display.
		int len = getCategorylist().length();
		String preJ = "";
		for (int i = 0; i < len; i++) {
			preJ = preJ + "{giftslist:[";
			for (int j = 0; j < getGiftslist().get(i).length(); j++) {
				preJ = preJ
						+ "{gid:"
						+ getGiftslist().get(i).getJSONObject(j).getInt("gid")
						+ ",ref_code:\""
						+ getGiftslist().get(i).getJSONObject(j).getString("ref_code")
						+ "\",desc:\""
						+ getGiftslist().get(i).getJSONObject(j).getString("desc")
						+ "\", price_point:"
						+ getGiftslist().get(i).getJSONObject(j).getInt("price_point")
						+ ", total_purchase:"
						+ getGiftslist().get(i).getJSONObject(j)
						+ ", total_purchase:"
						+ getGiftslist().get(i).getJSONObject(j).getInt("total_purchase")
						+ " , photosection:"
						+ getGiftslist().get(i).getJSONObject(j).getString("photosection")
						+ "},";
			}
			preJ = preJ + "]," + "cid:"
					+ getCategorylist().getJSONObject(i).getInt("cid") + ""
					+ ",cat_name:\""
					+ (getCategorylist().getJSONObject(i).getString("cat_name"))
					+ "\"," + " cat_desc:\""
					+ (getCategorylist().getJSONObject(i).getString("cat_desc"))
					+ "\"," + "},";
		}
		preJ = preJ + "]}";
		return preJ;

	}

	@Override
	public String getString() {
		return "Cmd:GetAllGiftDetailsResponse,result:" + getResult()
				+ ",categorylist:" + (getCategorylist() == null ? "null" : printJSONArray());
	}

	@Override
	public String getOptCode() {
		return "getallgiftdetails";
	}

}
