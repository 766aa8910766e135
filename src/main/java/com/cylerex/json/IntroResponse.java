package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopicResponse with the text under "message": the intro line, in which "%1%" stands for the
 * user's nickname.
 */
public class IntroResponse extends TopicResponse {

    /**
     * Message and topic are the same stored value; setting one changes the other.
     */
    public String getMessage() {
        return getTopic();
    }

    public void setMessage(String message) {
        setTopic(message);
    }

    @Override
    public String getJSON() {
        // Only result and message are written, whatever else TopicResponse holds.
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        obj.put("message", getMessage());
        return obj.toString();
    }

    /**
     * Both keys are required; returns true if either is missing.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            // result is stored before message is read, so a missing "message" still leaves the new
            // result.
            setResult(json.getInt("result"));
            setMessage(json.getString("message"));
            return false;
        } catch (JSONException ex) {
            return true;
        }
    }

    public String getOptCode() {
        return Get_Intro_OPT_CODE;
    }
}
