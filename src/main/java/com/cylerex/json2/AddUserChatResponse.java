/*
 * Carries the integer result of an invite request, read from the "result" key of the server's JSON
 * reply by FcsChatApi.performAddUserChat.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserChatResponse implements FcsCommand{

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public AddUserChatResponse(){}
	
	public String getJSON(){
		JSONObject obj = new JSONObject();
		obj.put("result", this.getResult());
		return obj.toString();
	}
	
	/**
	 * Returns true when parsing fails and false on success; on failure, result keeps its previous
	 * value, which is 0 for a new object.
	 */
	public boolean setJSON(String json){
		try{
			JSONObject obj = new JSONObject(json);
			this.setResult(obj.getInt("result"));

		}catch (JSONException e){return true;}
		return false;
	}
	

	public String getString(){
		StringBuilder sb = new StringBuilder();
		sb.append("cmd:AddUserChatResponse,");
		sb.append("result:");sb.append(this.getResult());
		return sb.toString();
	}

	public String getOptCode(){		
		return FcsCommand.Add_User_Chat_Request_OPT_CODE;
	}
}
