package com.cylerex.json2;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message list response for the "getunreadmessage" opcode; chatslist holds the raw JSON entries
 * and is null until set or parsed.
 */
public class GetMessageResponse implements FcsCommand {

    private int result;

    private JSONArray chatslist = null;

    public JSONArray getChatslist() {
        return chatslist;
    }

    public void setChatslist(JSONArray chatslist) {
        this.chatslist = chatslist;
    }


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    //STEP-1 : Override the following function to create a JSON string equivalent of the class attributes
    @Override
    public String getJSON() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String jsonString = "";

        if (this.getChatslist() != null) {
            int count = this.getChatslist().length();

            // Keys are written unquoted; the org.json parser accepts that, and toString() at the
            // end re-emits the result as strict JSON.
            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                // mid is inserted bare, so it must already read as a number (or a plain token);
                // only message goes through JSONObject.quote, so keyword and language must not
                // contain a double quote.
                jsonString += "{mid:" + this.getChatslist().getJSONObject(i).getString("mid") + ",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",statuslist:[";

                int count2 = this.getChatslist().getJSONObject(i).getJSONArray("statuslist").length();
                String temp = "";

                for (int j = 0; j < count2; j++) {
                    // Each status entry ends with a comma, giving "[{...},]"; the org.json parser
                    // tolerates this trailing comma, so the array keeps count2 entries.
                    temp += "{userid:\"" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getString("userid") + "\",status:" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getInt("status") + "},";

                }

                temp += "]";
                jsonString += temp;

                // Entry ends with "}," for the same reason; an entry missing any of these keys
                // throws JSONException out of getJSON.
                jsonString += ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime") + "},";

            }

            jsonString += "]}";

            // Reparsing checks the hand-built text and normalises it; a stray quote in an
            // unescaped field makes this throw.
            JSONObject obj = new JSONObject(jsonString);

            return obj.toString();
        } else {
            // With no chatslist only the result code is sent, e.g. {"result":0}.
            JSONObject obj = new JSONObject("{result:" + this.getResult() + "}");
            return obj.toString();
        }
    }

    // Same as getJSON, but writes mid as a quoted string
    public String getJSON_server() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String jsonString = "";

        if (this.getChatslist() != null) {
            int count = this.getChatslist().length();

            // Differs from getJSON only by quoting mid, so a non-numeric mid still parses.
            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                jsonString += "{mid:\"" + this.getChatslist().getJSONObject(i).getString("mid") + "\",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",statuslist:[";

                int count2 = this.getChatslist().getJSONObject(i).getJSONArray("statuslist").length();
                String temp = "";

                for (int j = 0; j < count2; j++) {
                    temp += "{userid:\"" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getString("userid") + "\",status:" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getInt("status") + "},";

                }

                temp += "]";
                jsonString += temp;

                jsonString += ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime") + "},";

            }

            jsonString += "]}";

            JSONObject obj = new JSONObject(jsonString);

            return obj.toString();
        } else {
            JSONObject obj = new JSONObject("{result:" + this.getResult() + "}");
            return obj.toString();
        }
    }

    // STEP-2 : Override the following function to populate the class attributes from JSON String
    //This method returns false [successful] and true [fail]
    @Override
    public boolean setJSON(String args) {
        try {
            JSONObject obj = new JSONObject(args);
            this.setResult(obj.getInt("result"));
            // A reply without chatslist is a failure here, even though getJSON can write one.
            this.setChatslist(obj.getJSONArray("chatslist"));
            return false;
        } catch (JSONException e) {

        }
        return true;
    }

    @Override
    public String getString() {
        // Throws NullPointerException when chatslist is null; reads mid as an int and a per-entry
        // status key that getJSON never writes, so entries shaped for getJSON make this throw.
        int count = this.getChatslist().length();

        String str = "cmd:GetMessageResponse,result:" + this.getResult() + ",chatslist:[";

        for (int i = 0; i < count; i++)
            str += "{mid:" + this.getChatslist().getJSONObject(i).getInt("mid") + "},message:\"" + this.getChatslist().getJSONObject(i).getString("message").replaceAll("\n", "\\\\n") + "\",status:" + this.getChatslist().getJSONObject(i).getInt("status") + ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime");

        str += "]}";

        return str;
    }

    @Override
    public String getOptCode() {
        return "getunreadmessage";
    }
}
