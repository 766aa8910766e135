/*
 * New-users request holding a single long, written and read as {"lastrequest": n} under
 * FIND_NEW_USERS_OPT_CODE.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindNewUsersRequest implements FcsCommand {

    private long lastrequest;

    public long getLastrequest() {
        return lastrequest;
    }

    public void setLastrequest(long lastrequest) {
        this.lastrequest = lastrequest;
    }

    @Override
    public String getJSON() {
        JSONObject jObj = new JSONObject();
        jObj.put("lastrequest", getLastrequest());
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);
            // getLong throws when the key is missing or not numeric; the method then returns true
            // and keeps the old value.
            setLastrequest(jObj.getLong("lastrequest"));
            isError = false;
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public String getString() {
        // Unlike the other messages here, the text has no "Cmd:" prefix.
        return "last request: " + getLastrequest();
    }

    /**
     * Serializes lastrequest 1518062951, parses the text into a fresh request and prints the JSON
     * of both.
     */
    public static void test() {
        FindNewUsersRequest fuq = new FindNewUsersRequest();
        long lReq = 1518062951;
        fuq.setLastrequest(lReq);
        System.out.println("req->" + fuq.getJSON());

        String s = fuq.getJSON();
        fuq = new FindNewUsersRequest();
        fuq.setJSON(s);
        System.out.println("req2->" + fuq.getJSON());

    }

    public void setResult(int result) {
        throw new UnsupportedOperationException("Not supported yet.");

    }

    public void setFriendlist(JSONArray FriendList) {
        throw new UnsupportedOperationException("Not supported yet.");

    }

    @Override
    public String getOptCode() {
        // The same code FindNewUsersResponse returns.
        return FIND_NEW_USERS_OPT_CODE;
    }

}
