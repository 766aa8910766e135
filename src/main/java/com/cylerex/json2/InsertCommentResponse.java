/*
 * Converts the insertcomment result code between its one-key JSON form {"result":n} and the result
 * field; setJSON returns true when the text cannot be parsed or lacks a numeric result.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an insertcomment request; 1 means the comment was stored.
 */
public class InsertCommentResponse implements FcsCommand {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String getJSON() {
		JSONObject obj = new JSONObject();
		obj.put("result", getResult());
		return obj.toString();
	}

	@Override
	public boolean setJSON(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A reused object keeps its earlier result when this read fails.
			setResult(obj.getInt("result"));
			return false;
		} catch (JSONException e) {
			return true;
		}
	}

	@Override
	public String getString() {
		return "cmd:InsertCommentResponse,result:" + getResult();
	}

	@Override
	public String getOptCode() {
		return INSERT_COMMENT_OPT_CODE;
	}
}
