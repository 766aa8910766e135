/*
 * New-users reply with a result code and an optional array of user entries, laid out like the
 * find-friends reply plus a Create_Date string per entry. getJSON rebuilds every entry from nine
 * fixed keys and writes the array with the result, or the result alone when the list is null.
 * setJSON keeps whatever array arrives. printJSONArray turns the list into plain text using a
 * separate key set.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindNewUsersResponse implements FcsCommand {

    /**
     * The list is null after construction and after parsing a reply without one. Of the methods
     * here, only printJSONArray fails on null.
     */
    private JSONArray friendlist;
    private int result;

    public FindNewUsersResponse() {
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
     * Produces text such as {friendid:"…",…,status:n,Create_Date:…} for each entry, each closed
     * with a comma. status and Create_Date are written without quotes. Its keys (friendid,
     * nickname, gender, Age, picture, distance_in_km, status, Create_Date) differ from the ones
     * getJSON writes, and any missing key throws JSONException.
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
                    + "status:" + friendlist.getJSONObject(cnt).getInt("status") + ","
                    + "Create_Date:" + friendlist.getJSONObject(cnt).getString("Create_Date") + "}" + ",";
        }
        return toprint;
    }

    @Override
    public String getJSON() {
        if (friendlist != null) {
            JSONArray jsonArr = new JSONArray();
            JSONObject jObject = new JSONObject();
            int totalLength = getFriendlist().length();
            // Only the nine listed keys survive. Create_Date is read as a string and state as an
            // int, and an entry missing any of them makes getJSON throw JSONException.
            for (int cnt = 0; cnt < totalLength; cnt++) {
                JSONObject jObj = new JSONObject();
                jObj.put("qrC", friendlist.getJSONObject(cnt).getString("qrC"));
                jObj.put("nn", friendlist.getJSONObject(cnt).getString("nn"));
                jObj.put("sex", friendlist.getJSONObject(cnt).getString("sex"));
                jObj.put("age", friendlist.getJSONObject(cnt).getString("age"));
                jObj.put("iToken", friendlist.getJSONObject(cnt).getString("iToken"));
                jObj.put("dist", friendlist.getJSONObject(cnt).getString("dist"));
                jObj.put("aboutme", friendlist.getJSONObject(cnt).getString("aboutme"));
                jObj.put("Create_Date", friendlist.getJSONObject(cnt).getString("Create_Date"));
                jObj.put("state", friendlist.getJSONObject(cnt).getInt("state"));
                jsonArr.put(jObj);
            }
            jObject.put("friendlist", jsonArr);
            jObject.put("result", getResult());
            return jObject.toString();
        } else {
            // With no list the reply is only {"result": n}, built by parsing unquoted text that
            // org.json tolerates.
            JSONObject jobj = new JSONObject("{result:" + getResult() + "}");
            return jobj.toString();
        }
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            // The result must be present and an integer; if not, setJSON returns true and the list
            // is not read.
            setResult(jObj.getInt("result"));
            // A missing "friendlist" leaves the list null, as written for a reply without one.
            setFriendlist(jObj.optJSONArray("friendlist"));
            isError = false;
        } catch (JSONException e) {
        }
        return isError;
    }

    @Override
    public String getString() {
        // The label is NewUsersResponse, not the class name, and the whole getJSON text follows,
        // repeating the result.
        return "Cmd:NewUsersResponse,"
                + "result:" + getResult()
                + ",friendlist:" + getJSON();
    }

    public static void test() {
        FindNewUsersResponse ffr = new FindNewUsersResponse();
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
        ffr = new FindNewUsersResponse();
        ffr.setJSON(s);
        System.out.println("req2->" + ffr.getJSON());
    }

    @Override
    public String getOptCode() {
        // Same code as FindNewUsersRequest.
        return FIND_NEW_USERS_OPT_CODE;
    }

}
