package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's chat sessions. Each entry of chatsessionlist is passed on as the server sent it:
 * {lastmsgid:long, lastunreadmesssage, csid (as text), datecreated, name, friendid,
 * chatsessiontoken}.
 */
public class GetChatSessionListResponse implements FcsCommand {

    private int result;

    /**
     * Held by reference from setJSON; getJSON rebuilds its output from this array.
     */
    private JSONArray chatsessionlist = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONArray getChatsessionlist() {
        return chatsessionlist;
    }

    public void setChatsessionlist(JSONArray chatsessionlist) {
        this.chatsessionlist = chatsessionlist;
    }

    /**
     * Built by hand like GetMessageResponse: every entry ends with a comma, so Android's org.json
     * reads the list with a null at its end, which ChatSessionsRetrieverService leaves out by
     * stopping one short of the length (the plain org.json library drops the comma instead). A
     * null entry from the server is skipped. Without a list, only the result is written.
     */
    @Override
    public String getJSON() {
        // The keys are left unquoted; org.json's lenient parser accepts them when the text is
        // parsed again below.
        String jsonString = "{result:" + this.getResult();

        if (this.getChatsessionlist() != null) {
            jsonString += ",chatsessionlist:[";
            for (int i = 0; i < this.getChatsessionlist().length(); i++) {
                // optJSONObject also returns null for entries that are not objects, so those are
                // skipped too.
                JSONObject chatSession = this.getChatsessionlist().optJSONObject(i);
                if (chatSession != null) {
                    // Two sessions give "[{...},{...},]", with a comma after the last entry.
                    jsonString += chatSession.toString() + ",";
                }
            }
            jsonString += "]";
        }
        jsonString += "}";

        // Parsing again turns the hand-built text into standard quoted JSON.
        return new JSONObject(jsonString).toString();
    }

    /**
     * Returns true when "result" or "chatsessionlist" is missing; result may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setResult(obj.getInt("result"));
            // getJSONArray also fails when the value is an object or text, not only when it is
            // missing.
            this.setChatsessionlist(obj.getJSONArray("chatsessionlist"));
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:GetChatSessionListResponse,result:" + this.getResult() + ",chatsessionlist:" + this.getChatsessionlist();
    }

    @Override
    public String getOptCode() {
        return Get_Chat_Session_List_OPT_CODE;
    }
}
