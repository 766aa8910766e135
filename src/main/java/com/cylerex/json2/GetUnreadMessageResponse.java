package com.cylerex.json2;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread message reply for "getallunreadmessage"; the four getJSON variants differ only in mid
 * quoting and where csid appears.
 */
public class GetUnreadMessageResponse implements FcsCommand {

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

            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                // mid is read with getLong, so each entry's mid must be numeric, unlike
                // GetMessageResponse which reads it as a string.
                jsonString += "{mid:" + this.getChatslist().getJSONObject(i).getLong("mid") + ",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",statuslist:[";

                int count2 = this.getChatslist().getJSONObject(i).getJSONArray("statuslist").length();
                String temp = "";

                for (int j = 0; j < count2; j++) {
                    // Trailing commas before "]" are accepted by the org.json parser when reparsed
                    // below.
                    temp += "{userid:\"" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getString("userid") + "\",status:" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getInt("status") + "},";

                }

                temp += "]";
                jsonString += temp;

                // csid is required on every entry here; an entry without it makes getJSON throw.
                jsonString += ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime") + ",csid:" + this.getChatslist().getJSONObject(i).getInt("csid") + "},";

            }

            jsonString += "]}";

            // Reparsing turns the unquoted-key text into strict JSON; an unescaped quote in
            // keyword, language or userid throws here.
            JSONObject obj = new JSONObject(jsonString);

            return obj.toString();
        } else {
            // Null chatslist sends only the result, e.g. {"result":1}.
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

            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                // mid becomes a quoted string, e.g. 14879996376490000 is sent as
                // "14879996376490000".
                jsonString += "{mid:\"" + this.getChatslist().getJSONObject(i).getLong("mid") + "\",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",statuslist:[";

                int count2 = this.getChatslist().getJSONObject(i).getJSONArray("statuslist").length();
                String temp = "";

                for (int j = 0; j < count2; j++) {
                    temp += "{userid:\"" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getString("userid") + "\",status:" + this.getChatslist().getJSONObject(i).getJSONArray("statuslist").getJSONObject(j).getInt("status") + "},";

                }

                temp += "]";
                jsonString += temp;

                jsonString += ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime") + ",csid:" + this.getChatslist().getJSONObject(i).getInt("csid") + "},";

            }

            jsonString += "]}";

            JSONObject obj = new JSONObject(jsonString);

            return obj.toString();
        } else {
            JSONObject obj = new JSONObject("{result:" + this.getResult() + "}");
            return obj.toString();
        }
    }

    // Same as getJSON, but without csid
    public String getJSON1() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String jsonString = "";

        if (this.getChatslist() != null) {
            int count = this.getChatslist().length();

            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                // Same as getJSON but omits csid, so entries without csid still serialise.
                jsonString += "{mid:" + this.getChatslist().getJSONObject(i).getLong("mid") + ",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",statuslist:[";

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

    // Same as getJSON_server, but with csid written right after language
    public String getJSON_server1() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String jsonString = "";

        if (this.getChatslist() != null) {
            int count = this.getChatslist().length();

            jsonString += "{result:" + this.getResult() + ",chatslist:[";

            for (int i = 0; i < count; i++) {
                // csid is written before statuslist here instead of at the end; key order is not
                // kept by JSONObject, so the output holds the same keys as getJSON_server.
                jsonString += "{mid:\"" + this.getChatslist().getJSONObject(i).getLong("mid") + "\",message:" + JSONObject.quote(this.getChatslist().getJSONObject(i).getString("message")) + ",keyword:\"" + this.getChatslist().getJSONObject(i).getString("keyword") + "\",language:\"" + this.getChatslist().getJSONObject(i).getString("language") + "\",csid:" + this.getChatslist().getJSONObject(i).getInt("csid") + ",statuslist:[";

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
            // chatslist is required; a reply holding only result returns true.
            this.setChatslist(obj.getJSONArray("chatslist"));
            return false;
        } catch (JSONException e) {

        }
        return true;
    }

    @Override
    public String getString() {
        // Throws on a null chatslist, and expects a per-entry status key that none of the getJSON
        // variants write.
        int count = this.getChatslist().length();

        String str = "cmd:GetUnreadMessageResponse,result:" + this.getResult() + ",chatslist:[";

        for (int i = 0; i < count; i++)
            str += "{mid:" + this.getChatslist().getJSONObject(i).getString("mid") + "},message:\"" + this.getChatslist().getJSONObject(i).getString("message").replaceAll("\n", "\\\\n") + "\",status:" + this.getChatslist().getJSONObject(i).getInt("status") + ",content_type:" + this.getChatslist().getJSONObject(i).getInt("content_type") + ",userid:\"" + this.getChatslist().getJSONObject(i).getString("userid") + "\",datetime:" + this.getChatslist().getJSONObject(i).getLong("datetime");

        str += "]}";

        return str;
    }

    @Override
    public String getOptCode() {
        return "getallunreadmessage";
    }

    /**
     * Builds one message with one status entry and round-trips it through getJSON and setJSON.
     */
    public static void test() {
        GetUnreadMessageResponse req = new GetUnreadMessageResponse();
        req.setResult(1);
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray arrayStatus = new JSONArray();
        JSONObject jsonStatus = new JSONObject();
        obj.put("message", "hello");
        obj.put("keyword", "NULL");
        obj.put("userid", "458335bb-4d8b-4363-ace9-5c95328c0e1f");
        obj.put("csid", 1);
        obj.put("language", "NULL");
        // A long beyond int range, so mid must stay long through getLong.
        obj.put("mid", 14879996376490000L);
        obj.put("datetime", 1487996720078L);
        obj.put("content_type", 0);
        jsonStatus.put("userid", "458335bb-4d8b-4363-ace9-5c95328c0e1f");
        jsonStatus.put("status", 1);
        arrayStatus.put(jsonStatus);
        obj.put("statuslist", arrayStatus);
        array.put(obj);
        req.setChatslist(array);

        System.out.println("req->" + req.getJSON());

        String jsonStr = req.getJSON();
        GetUnreadMessageResponse req2 = new GetUnreadMessageResponse();
        req2.setJSON(jsonStr);

        System.out.println("req2->" + req2.getJSON());
    }


}
