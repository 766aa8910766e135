/*
 * Holds a chat session id and a user list string for an invite request, and turns them into a JSON
 * object with the keys "csid" and "userlist" and back again. FcsChatApi.performAddUserChat posts
 * it with the "invitechatsession" opt code.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserChatRequest implements FcsCommand{
	private int csid;
	private String userlist;

	/**
	 * @return the csid
	 */
	public int getCsid() {
		return csid;
	}

	/**
	 * @param csid the csid to set
	 */
	public void setCsid(int csid) {
		this.csid = csid;
	}

	/**
	 * @return the userlist
	 */
	public String getUserlist() {
		return userlist;
	}

	/**
	 * @param userlist the userlist to set
	 */
	public void setUserlist(String userlist) {
		this.userlist = userlist;
	}
	
	
	public String getJSON(){
		JSONObject obj = new JSONObject();
		obj.put("csid", this.getCsid());
		obj.put("userlist", this.getUserlist());
		return obj.toString();
	}
	
	/**
	 * Returns true when the text isn't valid JSON or a key is missing or can't be read as its
	 * type, and false on success. The keys are read in order, so a failure on "userlist" leaves
	 * csid already updated and userlist unchanged.
	 */
	public boolean setJSON(String json){
		try{
			JSONObject obj = new JSONObject(json);
			this.setCsid(obj.getInt("csid"));
			this.setUserlist(obj.getString("userlist"));

		}catch (JSONException e){return true;}
		return false;
	}
	

	public String getString(){
		StringBuilder sb = new StringBuilder();
		sb.append("cmd:AddUserChatRequest,");
		sb.append("csid:");sb.append(this.getCsid());sb.append(", ");
		sb.append("userlist:'");sb.append(this.getUserlist());sb.append("'");	
		return sb.toString();
	}
	public String getOptCode(){		
		return (FcsCommand.Add_User_Chat_Request_OPT_CODE);
	}
}
