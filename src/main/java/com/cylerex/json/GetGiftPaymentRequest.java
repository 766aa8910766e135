/*
 * Request for the "getpaymentid" operation that carries one payment id string, exchanged as the
 * JSON key "pid".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftPaymentRequest implements FcsCommand {

    //pid
    private String pid;

    /**
     * @return the pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * @param pid the pid to set
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        // A null pid makes org.json's put drop the key and yields "{}", which setJSON then
        // rejects.
        json.put("pid", getPid());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // If "pid" is absent, getString throws, pid keeps its value and the method returns
            // true. On success it returns false.
            setPid(json.getString("pid"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetPaymentIdRequest,pid:" + getPid();
    }

    @Override
    public String getOptCode() {
        return "getpaymentid";
    }
}
