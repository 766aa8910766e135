/*
 * Holds a csid, a content type, a datetime and an array of media ids for the "uploadmedia"
 * operation. The three numbers pass through JSON and the log line, while the media id array is
 * only reachable through its getter and setter.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaRequest implements FcsCommand {
	private int csid;
	private int content_type;
	private long datetime;
	private String mediaid[]=null;

	public String[] getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid[]) {
		this.mediaid = mediaid;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public int getCsid() {
		return csid;
	}

	public void setCsid(int csid) {
		this.csid = csid;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public String getJSON() {
		// The numbers are concatenated into JSON text with unquoted keys and reparsed, so csid 3,
		// content_type 1 and datetime 1000 give an object holding those three values.
		return new JSONObject("{csid:" + getCsid() + ", content_type:"
				+ getContent_type() + ",datetime:" + getDatetime() + "}")
				.toString();
	}

	public boolean setJSON(String jsonString) {
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setCsid(jo.getInt("csid"));
			setContent_type(jo.getInt("content_type"));
			// datetime is read last with getLong, so if it is missing, csid and content_type have
			// already been replaced when true is returned.
			setDatetime(jo.getLong("datetime"));
		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

	public String getString() {
		return "cmd:UploadMediaRequest, csid:" + getCsid() + ",content_type:"
				+ getContent_type() + ",datetime:" + getDatetime();
	}

	public String getOptCode() {
		return "uploadmedia";
	}

}
