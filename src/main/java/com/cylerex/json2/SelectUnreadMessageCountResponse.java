/*
 * Carries a result code and an unread-message count as an FcsCommand. It writes them as a JSON
 * object with the keys "result" and "count", reads them back from one, and renders them as a
 * one-line text form.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The number of unread messages in the session asked for.
 */
public class SelectUnreadMessageCountResponse implements FcsCommand {

    private int result;
    private int count;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        // These keys are the ones setJSON reads, so JSON from getJSON parses back to the same two
        // values.
        obj.put("result", this.getResult());
        obj.put("count", this.getCount());
        return obj.toString();
    }

    /**
     * Returns true when "result" or "count" is missing; result may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setResult(obj.getInt("result"));
            this.setCount(obj.getInt("count"));
            // false means both ints were read; true also covers text that is not a JSON object at
            // all, because the JSONObject constructor throws JSONException too.
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:SelectUnreadMessageCountResponse,result:" + this.getResult() + ",count:" + this.getCount();
    }

    @Override
    public String getOptCode() {
        return Select_Unread_Message_Count_OPT_CODE;
    }
}
