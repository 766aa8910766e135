/*
 * Carries the integer result of a delete request, taken from the "result" key of the reply. In the
 * multiple-delete path one instance receives every reply in turn, so it ends with the result of
 * the last reply that parsed.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChatSessionResponse implements FcsCommand{

    
    private int result;
    
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
    
    
    public DeleteChatSessionResponse(){}
    public String getJSON() {
        
                JSONObject obj = new JSONObject();
                obj.put("result", this.getResult());
                
                return obj.toString();    
    }

    /**
     * Returns true on failure and leaves result as it was. This is why the multiple-delete result
     * can come from an earlier reply.
     */
    public boolean setJSON(String json) {
        try{
            JSONObject obj = new JSONObject(json);
            this.setResult(obj.getInt("result"));
        
        }catch (JSONException e){return true;}
        return false;
    }
    public String getString(){
            StringBuilder sb = new StringBuilder();
            sb.append("cmd:DeleteChatSession,");
            sb.append("result:");sb.append(this.getResult());
            return sb.toString();
    }
    public String getOptCode(){
            return FcsCommand.Delete_Chat_Session_OPT_CODE;
    }
    
}
