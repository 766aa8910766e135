package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of "leavechatsession". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class LeaveChatSessionResponse implements FcsCommand {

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
        return "cmd:LeaveChatSessionResponse";
    }

    @Override
    public String getOptCode() {
        return Leave_Chat_Session_OPT_CODE;
    }
}
