/*
 * Holds a result code and a topic string for the "topic" operation and converts both to and from a
 * JSON object keyed "result" and "topic".
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicResponse implements FcsCommand {

    /**
     * The non-null default keeps "topic" in the output, so setJSON can read it back.
     */
    private String topic = "";
    /**
     * Default code until set or parsed; a fresh instance encodes result 122.
     */
    private int result = 122;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        obj.put("topic", getTopic());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
        // Reads result before topic; a missing topic returns true after result has already been
        // updated.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setResult(json.getInt("result"));
            setTopic(json.getString("topic"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }
    }

    @Override
    public String getString() {
        // Always throws UnsupportedOperationException, so getString cannot be used for this
        // response.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOptCode() {
        return "topic";
    } 
    
}
