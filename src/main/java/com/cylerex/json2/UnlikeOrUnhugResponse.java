/*
 * Holds one integer result that round-trips through JSON under the key result, paired with the
 * request by the shared code "unlikeorunhug".
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlikeOrUnhugResponse implements FcsCommand
{
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJSON()
	{
		// The text built here is reparsed by the lenient JSONObject parser, so a result of 5 comes
		// out as {"result":5} with the key quoted.
		return new JSONObject("{result:"+getResult()+"}").toString();
	}

	public boolean setJSON(String jsonString)
	{
		boolean error = false;
		
		try
		{
			JSONObject jo = new JSONObject(jsonString);
			setResult(jo.getInt("result"));
		}
		catch(JSONException x)
		{
			error = true;
		}
		
		return error;
	}

	public String getString()
	{
		return "Cmd:UnlikeOrUnhugResponse,result:"+getResult();
	}
	

	public String getOptCode()
	{
		return "unlikeorunhug";
	}
	
}
