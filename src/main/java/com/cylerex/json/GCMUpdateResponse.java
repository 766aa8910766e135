/*
 * Single-field reply that holds a result code under the key result and starts at 109 until it is
 * set or parsed. getJSON always writes that key. setJSON returns true when the text does not parse
 * or lacks an int result, leaving the earlier value, and false after storing it. It uses the same
 * opcode as GCMUpdateRequest.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMUpdateResponse implements FcsCommand {

    private int result;

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    public GCMUpdateResponse() {
        result = 109;
    }

    @Override
    public String getJSON() {
        JSONObject req = new JSONObject();
        req.put("result", getResult());
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        try {
            JSONObject res = new JSONObject(requestJSON);
            result = res.getInt("result");

            return false;
        } catch (JSONException jSONException) {
        }
        return true;
    }

    @Override
    public String getString() {
        return "Cmd:GCMUpdateResponse,result:"
                + getResult() ;

    }

    public static void test() {
        GCMUpdateResponse frq = new GCMUpdateResponse();
        // Setting 1 replaces the constructor's starting value, so the printout shows a value that
        // came from the setter.
        frq.setResult(1);
        System.out.println("req->" + frq.getJSON());

        String frqJSON = frq.getJSON();
        GCMUpdateResponse frq2 = new GCMUpdateResponse();
        frq2.setJSON(frqJSON);
        System.out.println("req2->" + frq2.getJSON());
    }

    @Override
    public String getOptCode() {
        return "gcmupdate";
    }
}
