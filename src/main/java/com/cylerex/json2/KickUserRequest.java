package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request of "kickuser". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class KickUserRequest implements FcsCommand {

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
            new JSONObject(json);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:KickUserRequest";
    }

    @Override
    public String getOptCode() {
        return Kick_User_Request_OPT_CODE;
    }
}
