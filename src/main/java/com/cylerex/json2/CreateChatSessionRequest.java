/*
 * Describes a new chat session (subject, timestamp, user list and session type) and converts it to
 * and from JSON. The user list travels under the key "qrC", not "userlist", and both getJSON and
 * setJSON use that key, so renaming it in only one of them breaks the round trip.
 * FcsChatApi.performCreateChatSession posts it with the "createchatsession" opt code and reads a
 * CreateChatSessionResponse back.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateChatSessionRequest implements FcsCommand{

	private String subject;
        /**
         * Kept as a long, so getJSON writes it as a JSON number and setJSON reads it back with
         * getLong without truncation.
         */
        private long datetime;

	public int getChat_session_type() {
		return chat_session_type;
	}

	public void setChat_session_type(int chat_session_type) {
		this.chat_session_type = chat_session_type;
	}
	private String userlist;
	private int chat_session_type;

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserlist() {
		return userlist;
	}

	public void setUserlist(String userlist) {
		this.userlist = userlist;
	}

	public String getJSON() {

                JSONObject obj = new JSONObject();
                obj.put("subject", this.getSubject());
                obj.put("datetime", this.getDatetime());
                obj.put("qrC", this.getUserlist());
                obj.put("chat_session_type", this.getChat_session_type());
                return obj.toString();
	}

	/**
	 * Fields are set in key order. If a later key fails, the earlier fields keep their new values
	 * and true is returned.
	 */
	public boolean setJSON(String json) {
		try{
                    JSONObject obj = new JSONObject(json);
                    this.setSubject(obj.getString("subject"));
                    this.setDatetime(obj.getLong("datetime"));
                    this.setUserlist(obj.getString("qrC"));
                    this.setChat_session_type(obj.getInt("chat_session_type"));

		}catch (JSONException e){return true;}
		return false;
	}

	
	public String getString(){
        	StringBuilder sb = new StringBuilder();
        	sb.append("Cmd:CreateChatSessionRequest,");
        	sb.append("subject:");sb.append(this.getSubject());sb.append(",");
        	sb.append("datetime:");sb.append(this.getDatetime());sb.append(",");
        	sb.append("userlist:");sb.append(this.getUserlist());sb.append(",");
		sb.append("chat_type_sesion: ");sb.append(this.getChat_session_type());
        	return sb.toString();
	}
        /**
         * Round-trip check printed to standard output. It builds a request with type 3 and
         * serialises it, then parses that text into a fresh object and prints its JSON again. The
         * two printed lines come out equal only when getJSON and setJSON agree on every key.
         */
        public static void test(){
            CreateChatSessionRequest _CreateChatSessionRequest = new CreateChatSessionRequest();
	_CreateChatSessionRequest.setChat_session_type(3);
            _CreateChatSessionRequest.setDatetime(123124124124L);
            _CreateChatSessionRequest.setSubject("hello");
            _CreateChatSessionRequest.setUserlist("efefefefefefefef");
            System.out.println("req->"+_CreateChatSessionRequest.getJSON());
            String json = _CreateChatSessionRequest.getJSON();
            _CreateChatSessionRequest = new CreateChatSessionRequest();
            _CreateChatSessionRequest.setJSON(json);
            System.out.println("req2->"+_CreateChatSessionRequest.getJSON());
        }
	public String getOptCode(){
		return FcsCommand.Create_Chat_Session_OPT_CODE;
	}
}
