/*
 * Holds a result and a shoutId for the "useralbumlist" operation, writing both to JSON, reading
 * them back, and building a log line.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAlbumListResponse implements FcsCommand
{

	private String   shoutId;
	/**
	 * result starts at 123 rather than 0, so getJSON emits that value when setResult was never
	 * called.
	 */
	private int  result = 123;

	public String getshoutId()
	{
		return shoutId;
	}

	public void setshoutId(String shoutId)
	{
		this.shoutId = shoutId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}
	
    public String getJSON()
    {    	
		JSONObject jobj=new JSONObject();
		jobj.put("result",getResult());
		// A null shoutId is dropped by put, leaving only result in the output.
		jobj.put("shoutId",getshoutId());
		return jobj.toString();
    }

    public boolean setJSON(String jsonString)
    {
        boolean error = false;
        try {
        	JSONObject jo=new JSONObject(jsonString);
       
			// result is set before shoutId is read, so a missing shoutId leaves result changed
			// while the method returns true.
			setResult(jo.getInt("result"));
			setshoutId(jo.getString("shoutId"));
           
            }
        catch (JSONException x){
            error = true;
        }
        return error;
    }

    public String getString()
    {
        return "cmd:UserAlbumListResponse,result:" + getResult() +",shoutId"+ getshoutId();
    }

    public String getOptCode()
    {
        return "useralbumlist";
    }

}
