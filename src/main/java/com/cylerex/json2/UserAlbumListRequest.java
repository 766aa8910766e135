/*
 * Carries one string, qrC, as the "useralbumlist" request, converting it to and from a JSON
 * object.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAlbumListRequest implements FcsCommand {

	private String qrC;

	public String getQrC() {
		return qrC;
	}

	public void setQrC(String qrC) {
		this.qrC = qrC;
	}

        @Override
	public String getJSON() {
		JSONObject jobj=new JSONObject();
		// A null qrC makes put remove the key, so the result is {}, and setJSON on that text then
		// reports an error.
		jobj.put("qrC", getQrC());
		return jobj.toString();
		
	}

        @Override
	public boolean setJSON(String jsonString) {
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setQrC(jo.getString("qrC"));

		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

        @Override
	public String getString() {
		return "cmd:UserAlbumListRequest,qrC:" + getQrC() + "'";
	}

        @Override
	public String getOptCode() {
		return "useralbumlist";
	}
}
