/*
 * Requests the ad configuration under the adsswitch opcode; with no fields, getJSON always returns
 * an empty JSON object and setJSON accepts any input by returning false.
 */
package com.cylerex.json;

import org.json.JSONObject;

public class AdsSwitchingRequest implements FcsCommand {

	public AdsSwitchingRequest() {

	}

	public String getJSON() {
		JSONObject json = new JSONObject("{}");
		return json.toString();
	}

	public boolean setJSON(String ReqString) {
		return false;
	}

	public String getString() {
		return "Cmd:AdsSwitchingRequest,Null";
	}

	public String getOptCode() {
		return "adsswitch";
	}
}
