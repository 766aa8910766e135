/*
 * Holds the numeric result of an "unblock" command and maps it to and from JSON under the key
 * "result".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UnblockUserResponse implements FcsCommand {
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    /**
     * Starts at msg_internal_error, so an instance that is never filled in reports that code.
     */
    private int result=msg_internal_error;
    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();
        json.put("result", getResult());        
        return json.toString();
    }

    @Override
    public boolean setJSON(String json) {
      // True means the text was malformed or lacked an integer "result"; result then keeps its
      // previous value.
      boolean isError = true;
      try
      {
        JSONObject obj = new JSONObject(json);    
        setResult(obj.getInt("result"));
        isError=false;
      }catch(JSONException e)
      {
          ;
      }
      return isError;
    }

    @Override
    public String getString() {
        return "Cmd:UnblockUserResponse,result:"+getResult();
    }

    @Override
    public String getOptCode() {
        return "unblock";
    }
    
}
