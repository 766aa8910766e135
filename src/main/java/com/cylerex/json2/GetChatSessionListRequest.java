package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for every chat session of the user named by the access token; the body is "{}".
 */
public class GetChatSessionListRequest implements FcsCommand {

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
        return "cmd:GetChatSessionListRequest";
    }

    @Override
    public String getOptCode() {
        return Get_Chat_Session_List_OPT_CODE;
    }
}
