/*
 * Names the chat session to delete. getJSON and setJSON carry only "csid", and csidlist is not
 * serialised. The list is read by FcsChatApi.performMultipleDeleteChatSession, which copies each
 * entry into csid and sends one request per id.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChatSessionRequest implements FcsCommand{

    private int csid;
    
    /**
     * Holds the array passed to setCsidlist and is null until set. The multiple-delete call needs
     * it to be non-null.
     */
    private int[] csidlist;


    

    /**
     * @return the csidlist
     */
    public int[] getCsidlist() {
        return csidlist;
    }

    /**
     * @param csidlist the csidlist to set
     */
    public void setCsidlist(int[] csidlist) {
        this.csidlist = csidlist;
    }
    
    
    public int getCsid() {
		return csid;
	}

	public void setCsid(int csid) {
		this.csid = csid;
	}
        
    public DeleteChatSessionRequest(){}
    public String getJSON() {
        
                JSONObject obj = new JSONObject();
                obj.put("csid", this.getCsid());
                
                return obj.toString();    
    }

    /**
     * Returns true on a parse failure, leaving csid unchanged.
     */
    public boolean setJSON(String json) {
        try{
            JSONObject obj = new JSONObject(json);
            this.setCsid(obj.getInt("csid"));
        
        }catch (JSONException e){return true;}
        return false;
    }
    public String getString(){
            StringBuilder sb = new StringBuilder();
            sb.append("cmd:DeleteChatSessionRequest,");
            sb.append("csid:");sb.append(this.getCsid());
            return sb.toString();
    }
    public String getOptCode(){
            return FcsCommand.Delete_Chat_Session_OPT_CODE;
    }
    
}
