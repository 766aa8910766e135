package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment insertion request; sid_rid is a long id and resp_type an int.
 */
public class InsertCommentRequest implements FcsCommand {
	private long sid_rid;
	private String content;
	private int resp_type;

	public int getResp_type() {
		return resp_type;
	}

	public void setResp_type(int resp_type) {
		this.resp_type = resp_type;
	}

	public long getSid_rid() {
		return sid_rid;
	}

	public void setSid_rid(long sid_rid) {
		this.sid_rid = sid_rid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// STEP-1 : Override the following function to create a JSON string equivalent of the class attributes
	// This part is mandatory. So any attributes you want to sent must be created and populated here.
	@Override
	public String getJSON() {
		JSONObject obj = new JSONObject();

		obj.put("sid_rid", this.getSid_rid());
		// A null content puts nothing under the key, and setJSON then fails on the missing
		// content.
		obj.put("content", this.getContent());
		obj.put("resp_type", this.getResp_type());

		return obj.toString();
	}

	// STEP-2 : Override the following function to populate the class attributes from JSON String
	@Override
	public boolean setJSON(String args) {
		try {
			// Returns false only when all three keys parse; sid_rid may already be overwritten
			// before a later key fails.
			JSONObject obj = new JSONObject(args);
			this.setSid_rid(obj.getLong("sid_rid"));
			this.setContent(obj.getString("content"));
			this.setResp_type(obj.getInt("resp_type"));
			return false;
		} catch (JSONException e) {

		}
		return true;
	}

	@Override
	public String getString() {
		// content is not escaped, so commas or colons in it make this line ambiguous to split.
		return "Cmd:InsertCommentRequest,sid_rid:" + this.getSid_rid() + ",content:" + this.getContent() + ",resp_type:" + this.getResp_type();
	}

	@Override
	public String getOptCode() {
		return "insertcomment";
	}

}
