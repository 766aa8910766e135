/*
 * Holds the outcome of a gift send, a result code plus a message id and a timestamp, and converts
 * it to and from JSON. There are two encodings: getJSON writes all three fields and matches
 * setJSON, while getJSON_server writes only "result", so its text cannot be read back by setJSON.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftResponse implements FcsCommand {

    /*
     * Response of the sendgift
     */
    private int result;
    private long msgid;
    private long datetime;

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        obj.put("msgid", getMsgid());
        obj.put("datetime", getDatetime());
        return obj.toString();
    }

    /**
     * Emits the result code alone; msgid and datetime are left out.
     */
    public String getJSON_server() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {        
        // All three keys are required; a missing "msgid" or "datetime" makes the method return
        // true after result has already been set.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setResult(json.getInt("result"));
            setMsgid(json.getLong("msgid"));
            setDatetime(json.getLong("datetime"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        return "cmd:SendGiftResponse," + "result:" + getResult();
    }

    public String getOptCode() {
        return "sendGift";
    }
}
