package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message that carries no fields: its body is the empty object "{}". Subclasses name the operation.
 */
public abstract class EmptyCommand implements FcsCommand {

    @Override
    public String getJSON() {
        return new JSONObject().toString();
    }

    /**
     * Returns true when the text is not a JSON object, false otherwise.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            // Parsed only as a check; any fields in it are ignored, so {"x":1} is accepted.
            new JSONObject(json);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        // Uses the runtime class name, e.g. "cmd:GetWhoCheckOutRequest" for that subclass.
        return "cmd:" + getClass().getSimpleName();
    }
}
