/*
 * Reply with a result code and a JSONArray of objects, each holding a friendid string. setJSON
 * prints the raw input to standard output, then reads result and blocklist, and returns true if
 * either is missing. getJSON rebuilds the array from each element's friendid only, so any other
 * keys in an element are dropped.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlockUserListResponse implements FcsCommand {

    private int result;
    private JSONArray blocklist;

    public GetBlockUserListResponse() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    public JSONArray getBlocklist() {
        return blocklist;
    }

    public void setBlocklist(JSONArray blocklist) {
        this.blocklist = blocklist;
    }

    public String printJSONArray() {
        // blocklist must be non-null here, because getString calls this method without checking.
        // Each entry becomes {friendid:"value"}, with the value inserted as it stands.
        int len = getBlocklist().length();
        String preJ = "";
        for (int i = 0; i < len; i++) {
            preJ = preJ +"{friendid:\""+ blocklist.getJSONObject(i).getString("friendid")+"\"},";
        }
        return preJ;
    }

    @Override
    public String getJSON() {
        if (getBlocklist() != null) {
            int len = getBlocklist().length();
            // Each friendid is escaped with JSONObject.quote, and the text is then parsed so the
            // unquoted keys become standard JSON. An element without friendid throws
            // JSONException.
            String preJ = "{result:" + getResult() + ","+"blocklist:[";
            for (int i = 0; i < len; i++) {
               preJ = preJ+"{friendid:"+ JSONObject.quote(blocklist.getJSONObject(i).getString("friendid"))+"},";
            }
            preJ= preJ+"]}";
            JSONObject req = new JSONObject(preJ);
            return req.toString();
        } else {
            JSONObject req = new JSONObject("{result:"+getResult()+"}");
            return req.toString();
        }
    }

    @Override
    public boolean setJSON(String requestJSON) {
        System.out.println(requestJSON);
        try {
            JSONObject res = new JSONObject(requestJSON);
            this.result = res.getInt("result");
            // If this read fails, result has already been overwritten while blocklist keeps its
            // old value.
            this.blocklist = res.getJSONArray("blocklist");
            return false;
        } catch (JSONException json) {
        }
        return true;
    }

    @Override
    public String getString() {
        return "Cmd:AddShoutRequest,result:" + getResult() + ",blocklist:" + printJSONArray();
    }

    @Override
    public String getOptCode() {
        return "blocklist";
    }
}
