/*
 * Holds a result code and a list of ad pages, where each adslist entry has an adType, a page
 * number and an adData array of entries with a duration and an adUrl. setJSON stores the whole
 * adslist and also copies each entry's adData array into adData in the same order. getJSON and
 * printJSONArray walk adslist for adType and page but read duration and adUrl through adData at
 * the same index, so the two must stay aligned.
 */
package com.cylerex.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsSwitchingResponse implements FcsCommand {

	private JSONArray adslist = null;
	private int result;
	/**
	 * setAdData appends, so entry i matches adslist entry i only when adData starts empty and is
	 * filled in adslist order.
	 */
	private ArrayList<JSONArray> adData = new ArrayList<JSONArray>();

	public ArrayList<JSONArray> getAdData() {
		return adData;
	}

	public void setAdData(JSONArray aDData) {
		adData.add(aDData);
	}

	public JSONArray getAdslist() {
		return adslist;
	}

	public void setAdslist(JSONArray adslist) {
		this.adslist = adslist;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Builds the text by hand with unquoted keys and trailing commas and relies on the org.json
	 * parser to accept them; one page of type banner, page 2, holding one ad of duration 5 at URL
	 * u, gives {result:0,adslist:[{adType:"banner",page:2,adData:[{duration:5,adUrl:"u"},],},]}.
	 */
	public String getJSON() {
		if (getAdslist() == null) {
			JSONObject json = new JSONObject("{result:" + getResult() + "}");
			return json.toString();
		} else {
			int listlen = this.getAdslist().length();

			String jsonStr = "{" + "result:" + getResult() + "," + "adslist:[";

			for (int i = 0; i < listlen; i++) {
				jsonStr = jsonStr + "{adType:" + "\""
						+ this.getAdslist().getJSONObject(i).getString("adType")
						+ "\"" + "," + "page:"
						+ this.getAdslist().getJSONObject(i).getInt("page")
						+ "," + "adData:[";

				// The loop bound comes from adslist, while the values come from adData at the same
				// index.
				for (int j = 0; j < this.getAdslist().getJSONObject(i)
						.getJSONArray("adData").length(); j++) {

					jsonStr += "{duration:" 
							+ this.getAdData().get(i).getJSONObject(j)
									.getInt("duration")
							+ "," 
							+ "adUrl:"
							+"\"" + this.getAdData().get(i).getJSONObject(j)
									.getString("adUrl") + "\"},";
				}
				jsonStr += "],},";
			}
			jsonStr += "]}";
			JSONObject json = new JSONObject(jsonStr);

			return json.toString();
		}
	}

	/**
	 * A missing result or adslist returns true; a result read before the failure stays set.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			this.setResult(json.getInt("result"));
			this.setAdslist(json.getJSONArray("adslist"));
			for (int i = 0; i < getAdslist().length(); i++) {
				this.setAdData(this.getAdslist().getJSONObject(i)
						.getJSONArray("adData"));
			}

		} catch (JSONException e) {
			return true;
		}
		return false;

	}

	/**
	 * Same walk as getJSON but without the result and without parsing; getString appends the
	 * returned text as is.
	 */
	public String printJSONArray() {

		if (this.getAdslist() == null) {
			return "null";
		}
		int listlen = this.getAdslist().length();
		String jsonStr = "";

		for (int i = 0; i < listlen; i++) {
			jsonStr = jsonStr + "{adType:" + "\""
					+ this.getAdslist().getJSONObject(i).getString("adType")
					+ "\"" + "," + "page:"
					+ this.getAdslist().getJSONObject(i).getInt("page") + ","
					+ "adData:[";

			for (int j = 0; j < this.getAdslist().getJSONObject(i)
					.getJSONArray("adData").length(); j++) {

				jsonStr += "{duration:" 
						+ this.getAdData().get(i).getJSONObject(j)
								.getInt("duration") + "," 
						+ "adUrl:"
								+ "\""+ this.getAdData().get(i).getJSONObject(j)
								.getString("adUrl") + "\"},";
			}
			jsonStr += "],},";
		}
		jsonStr += "]}";

		return jsonStr;
	}

	/**
	 * Shows adslist as null while it is still null.
	 */
	public String getString() {
		return "Cmd:AdsSwitchingResponse," + " result:" + getResult() + ",adslist:"+printJSONArray();
	}

	public String getOptCode() {
		return "adsswitch";
	}
}
