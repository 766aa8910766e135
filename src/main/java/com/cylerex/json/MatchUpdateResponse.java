package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of "matchupdate". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class MatchUpdateResponse implements FcsCommand {

    @Override
    public String getJSON() {
        return new JSONObject().toString();
    }

    /**
     * Returns true when the text is not a JSON object, false otherwise.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            new JSONObject(jsonstring);
            return false;
        } catch (JSONException ex) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:MatchUpdateResponse";
    }

    public String getOptCode() {
        return "matchupdate";
    }
}
