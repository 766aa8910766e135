/*
 * Feedback reply carrying one integer result code, serialized as {"result": n} under the same
 * FEEDBACK_OPT_CODE as the request.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackResponse implements FcsCommand {

    private int result;

    public FeedbackResponse() {
        // Until setResult or setJSON runs, the result reads as msg_internal_error (99), so a reply
        // never filled in reports failure instead of success.
        result = msg_internal_error;//default filed
    }
    
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }


    @Override
    public String getJSON() {
        JSONObject jObj = new JSONObject();
        jObj.put("result", getResult());
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            // getInt also accepts a numeric string such as "1". A missing or non-numeric value
            // throws, which leaves the result unchanged and returns true.
            setResult(jObj.getInt("result"));
            isError = false;
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public String getString() {
        return "Cmd:FeedbackResponse,"
                + "result:" + getResult();
    }

    @Override
    public String getOptCode() {
        return FEEDBACK_OPT_CODE;
    }
    
}
