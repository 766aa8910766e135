package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to lastsyncupdate: result (10 asks for an app update) and the messages of the day for male
 * and female users, which may be empty. The type is set by the app and never sent.
 */
public class LastSyncUpdateResponse implements FcsCommand {

    private int result;
    /**
     * Starts empty so getJSON always writes the key; setting null here would drop "messagemale"
     * from the output.
     */
    private String messageMale = "";
    private String messageFemale = "";
    private int type;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessageMale() {
        return messageMale;
    }

    public void setMessageMale(String messageMale) {
        this.messageMale = messageMale;
    }

    public String getMessageFemale() {
        return messageFemale;
    }

    public void setMessageFemale(String messageFemale) {
        this.messageFemale = messageFemale;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        obj.put("messagemale", getMessageMale());
        obj.put("messagefemale", getMessageFemale());
        // The type is not written here, so it never survives a round trip through getJSON and
        // setJSON.
        return obj.toString();
    }

    /**
     * Only "result" is required; a missing message reads as empty.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            setResult(json.getInt("result"));
            setMessageMale(json.optString("messagemale", ""));
            setMessageFemale(json.optString("messagefemale", ""));
            // false means the reply was read; callers treat true as the error flag.
            return false;
        } catch (JSONException ex) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:LastSyncUpdateResponse,result:" + getResult() + ",type:" + getType();
    }

    public String getOptCode() {
        return LAST_SYNC_UPDATE_OPT_CODE;
    }
}
