/*
 * Holds the server's reply to a create-session request: a result code and the id of the new
 * session, both read from JSON by setJSON and written back by getJSON.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateChatSessionResponse implements FcsCommand{

	private int csid;
	public int getCsid() {
		return csid;
	}
	public void setCsid(int csid) {
		this.csid = csid;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	private int result;
	
	public CreateChatSessionResponse(){}
	public String getJSON() {
        
                JSONObject obj = new JSONObject();
                obj.put("result", this.getResult());
                obj.put("csid", this.getCsid());
                return obj.toString();
	}

	/**
	 * "result" is read before "csid". When "csid" is missing, result is already set, csid is
	 * unchanged, and the method returns true.
	 */
	public boolean setJSON(String json) {
		try{
                    JSONObject obj = new JSONObject(json);
                    this.setResult(obj.getInt("result"));
                    this.setCsid(obj.getInt("csid"));

		}catch (JSONException e){return true;}
		return false;
	}
	public String getString(){
        	StringBuilder sb = new StringBuilder();
        	sb.append("Cmd:CreateChatSessionResponse,");
        	sb.append("result:");sb.append(this.getResult());sb.append(",");
        	sb.append("csid:");sb.append(this.getCsid());
        	return sb.toString();
	}
	public String getOptCode(){
		return FcsCommand.Create_Chat_Session_OPT_CODE;
	}
	
}
