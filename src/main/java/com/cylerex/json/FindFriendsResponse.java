/*
 * Find-friends reply holding a result code and an optional JSON array of friend entries. getJSON
 * rebuilds each entry from a fixed set of keys and writes {"friendlist": [...], "result": n}, or
 * only {"result": n} when the list is null. setJSON reads the result and takes whatever array is
 * present. printJSONArray is a separate text dump that expects a different set of entry keys.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFriendsResponse implements FcsCommand {

    /**
     * Null until set or parsed. getJSON and getString treat null as no list, while printJSONArray
     * calls length on it and needs it set.
     */
    private JSONArray friendlist;
    private int result;

    public FindFriendsResponse() {
        friendlist = null;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONArray getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(JSONArray friendlist) {
        this.friendlist = friendlist;
    }

    /**
     * Builds text, not JSON: each entry becomes {friendid:"…",nickname:"…",…,status:n} followed by
     * a comma, the last one too. It reads friendid, nickname, gender, Age, picture, distance_in_km
     * and status, keys that getJSON never writes, and a missing key throws JSONException.
     */
    public String printJSONArray() {
        JSONObject jObj = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        String toprint = "";
        JSONObject jObject = new JSONObject();

        int totalLength = getFriendlist().length();
        for (int cnt = 0; cnt < totalLength; cnt++) {
            toprint += "{" + "friendid:" + "\"" + friendlist.getJSONObject(cnt).getString("friendid") + "\","
                    + "nickname:" + "\"" + friendlist.getJSONObject(cnt).getString("nickname") + "\","
                    + "gender:" + "\"" + friendlist.getJSONObject(cnt).getString("gender") + "\","
                    + "Age:" + "\"" + friendlist.getJSONObject(cnt).getString("Age") + "\","
                    + "picture:" + "\"" + friendlist.getJSONObject(cnt).getString("picture") + "\","
                    + " distance_in_km:" + "\"" + friendlist.getJSONObject(cnt).getString("distance_in_km") + "\","
                    + "status:" + friendlist.getJSONObject(cnt).getInt("status") + "}" + ",";
        }
        return toprint;
    }

    @Override
    public String getJSON() {
        if (friendlist != null) {
            JSONArray jsonArr = new JSONArray();
            JSONObject jObject = new JSONObject();
            int totalLength = getFriendlist().length();
            // Each entry is copied key by key: qrC, nn, sex, age, iToken, dist and aboutme as
            // strings, and state as an int. Other keys are dropped, and a missing one throws
            // JSONException out of getJSON.
            for (int cnt = 0; cnt < totalLength; cnt++) {
                JSONObject jObj = new JSONObject();
                jObj.put("qrC", friendlist.getJSONObject(cnt).getString("qrC"));
                jObj.put("nn", friendlist.getJSONObject(cnt).getString("nn"));
                jObj.put("sex", friendlist.getJSONObject(cnt).getString("sex"));
                jObj.put("age", friendlist.getJSONObject(cnt).getString("age"));
                jObj.put("iToken", friendlist.getJSONObject(cnt).getString("iToken"));
                jObj.put("dist", friendlist.getJSONObject(cnt).getString("dist"));
                jObj.put("aboutme", friendlist.getJSONObject(cnt).getString("aboutme"));
                jObj.put("state", friendlist.getJSONObject(cnt).getInt("state"));
                jsonArr.put(jObj);
            }
            jObject.put("friendlist", jsonArr);
            jObject.put("result", getResult());
            return jObject.toString();
        } else {
            // Parsed from the text {result:n}, which org.json accepts without quotes, giving an
            // object with the result alone.
            JSONObject jobj = new JSONObject("{result:" + getResult() + "}");
            return jobj.toString();
        }
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            // A missing or non-integer result throws, so a reply without "result" returns true
            // even if it has a list.
            setResult(jObj.getInt("result"));
            // A reply with no "friendlist" key leaves the list null, matching what getJSON sends.
            setFriendlist(jObj.optJSONArray("friendlist"));
            isError = false;
        } catch (JSONException e) {
        }
        return isError;
    }

    @Override
    public String getString() {
        // Embeds the whole getJSON output, so the result appears twice and the text grows with the
        // list.
        return "Cmd:FindFriendsResponse,"
                + "result:" + getResult()
                + ",friendlist:" + getJSON();
    }

    public static void test() {
        FindFriendsResponse ffr = new FindFriendsResponse();
        ffr.setResult(1);
        JSONArray jsonArr = new JSONArray();
        JSONObject jObject = new JSONObject();
        JSONObject jObj = new JSONObject();
        jObj.put("qrC", "123124241241");
        jObj.put("nn", "samplenick");
        jObj.put("sex", "M");
        jObj.put("age", "12");
        jObj.put("iToken", "2313tg13g3g42353h");
        jObj.put("dist", "231415");
        jObj.put("aboutme", "whatsup");
        jsonArr.put(jObj);
        jObject.put("friendlist", jsonArr);
        jObject.put("result", ffr.getResult());
        ffr.setFriendlist(jObject.getJSONArray("friendlist"));
        System.out.println("req->" + ffr.getJSON());

        String s = ffr.getJSON();
        ffr = new FindFriendsResponse();
        ffr.setJSON(s);
        System.out.println("req2->" + ffr.getJSON());
    }

    @Override
    public String getOptCode() {
        // Shares FIND_FRIENDS_OPT_CODE with FindFriendsRequest.
        return FIND_FRIENDS_OPT_CODE;
    }

}
