/*
 * Carries a response type and an sid as a command that converts to and from JSON, builds a log
 * line, and returns the operation code "unlikeorunhug", which its response class also returns.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlikeOrUnhugRequest implements FcsCommand
{
	private int response_type;
	private String sid;

	public int getResponse_type() {
		return response_type;
	}

	public void setResponse_type(int response_type) {
		this.response_type = response_type;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getJSON()
	{
		JSONObject jobj = new JSONObject();
		jobj.put("response_type",getResponse_type());
		// With a null sid, org.json's put removes the key, so the output then carries only
		// response_type.
		jobj.put("sid",getSid());
		
		return jobj.toString();
	}

	/**
	 * Returns true when parsing fails and false on success. Keys are read in order, so if sid is
	 * missing, response_type has already been overwritten.
	 */
	public boolean setJSON(String jsonString)
	{
		boolean error = false;
		
		try
		{
			JSONObject jo = new JSONObject(jsonString);
			setResponse_type(jo.getInt("response_type"));
			setSid(jo.getString("sid"));
		}
		catch(JSONException x)
		{
			error = true;
		}
		
		return error;
	}


	public String getString()
	{
		return "Cmd:UnlikeOrUnhugRequest,response_type:"+getResponse_type()+",sid:"+getSid();
	}

	public String getOptCode()
	{
		return "unlikeorunhug";
	}
}
