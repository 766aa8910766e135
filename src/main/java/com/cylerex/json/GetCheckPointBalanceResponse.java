/*
 * Carries one integer result code for the "getcheckpointbalance" operation and converts it to and
 * from a one-key JSON object and a log line. setJSON fills result from the "result" key, and
 * getJSON writes it back under the same key.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckPointBalanceResponse implements FcsCommand {

    //result:
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        json.put("result", getResult());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            setResult(json.getInt("result"));
            success = true;
        }catch(JSONException e) {
            success = false;
        }
        // The return is inverted: true means the text did not parse or had no integer "result",
        // and false means result was set.
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckPointBalanceResponse,result:"+getResult();
    }

    @Override
    public String getOptCode() {
        return "getcheckpointbalance";
    }
}
