/*
 * Carries the text of a new shout and a reference id, serialised under the keys shouttext and
 * refid; the static test method writes one, reads it back into a second instance and prints both
 * JSON forms.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShoutRequest implements FcsCommand {
	private String refId;
	private String shouttext;
	/**
	 * Held for callers; neither getJSON nor setJSON reads or writes it.
	 */
	private String[] Photoid = null;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String[] getPhotoid() {
		return Photoid;
	}

	public void setPhotoid(String[] photoid) {
		Photoid = photoid;
	}

	public String getShouttext() {
		return shouttext;
	}

	public void setShouttext(String shouttext) {
		this.shouttext = shouttext;
	}

	/**
	 * Before JSONObject applies its own escaping, each backslash and each double quote in the text
	 * is replaced by a longer backslash sequence, so the output carries extra escape layers;
	 * shouttext must be non-null here because replace is called on it.
	 */
	public String getJSON() {
		JSONObject req = new JSONObject();
		req.put("shouttext", getShouttext().replace("\\", "\\\\\\\\\\\\\\\\")
				.replace("\"",
						"\\\\\\\\\\\\\\\""));
		req.put("refid", getRefId());
		return req.toString();
	}

	/**
	 * Returns true if either key is missing; refid is set before shouttext is read, so it may
	 * already have changed.
	 */
	public boolean setJSON(String ReqString) {
		try {
			JSONObject json = new JSONObject(ReqString);
			setRefId(json.getString("refid"));
			shouttext = json.getString("shouttext");
			return false;

		} catch (JSONException e) {
			return true;
		}
	}

	public String getString() {
		return "Cmd:AddShoutRequest" + ",refid:" + getRefId() + ",shouttext:"
				+ getShouttext() + ",Photoid:"+getPhotoid();
	}

	public static void test() {
		AddShoutRequest addReq = new AddShoutRequest();
		addReq.setRefId("123");
		addReq.setShouttext("wadapsuca");
		System.out.println("req->" + addReq.getJSON());
		String reqString = addReq.getJSON();

		AddShoutRequest addFromJ = new AddShoutRequest();
		addFromJ.setJSON(reqString);

		System.out.println("req2->" + addFromJ.getJSON());
	}

	public String getOptCode() {
		return "addshout";
	}
}
