/*
 * Feedback request message holding one text field, written and read as {"feedback": text} under
 * FEEDBACK_OPT_CODE.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest implements FcsCommand {

    private String feedback;

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    @Override
    public String getJSON() {
        JSONObject jObj = new JSONObject();
        // JSONObject.put drops the key when the value is null, so an unset feedback yields {} and
        // setJSON on that text reports an error.
        jObj.put("feedback", getFeedback());
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        // Cleared only after the key is read, so any parse failure or missing key returns true.
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            setFeedback(jObj.getString("feedback"));
            isError = false;
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public String getString() {
        return "Cmd:FeedbackRequest,"
                + "feedback:" + getFeedback();
    }

    @Override
    public String getOptCode() {
        return FEEDBACK_OPT_CODE;
    }
    
}
