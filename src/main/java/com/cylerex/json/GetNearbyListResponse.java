/*
 * Holds a result code and a list of nearby posts and turns them into a JSON reply. getJSON does
 * not write the stored array as it is: it rebuilds each entry from twelve named keys, so other
 * keys in the entries are dropped and a missing one throws. setJSON stores the received array
 * without checking its entries, and printJSONArray with getString reads those entries back into a
 * log line. Result starts at msg_internal_error until set.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyListResponse implements FcsCommand {

    /**
     * Entries are expected to be JSONObjects; the setter keeps the caller's array by reference, so
     * later changes made through it show up in getJSON output.
     */
    private JSONArray nearbylist;
    private int result = msg_internal_error;

    public JSONArray getNearbylist() {
        return nearbylist;
    }

    public void setNearbylist(JSONArray nearbylist) {
        this.nearbylist = nearbylist;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJSON() {
        // Without a list only the result code is sent, whatever its value; with one, the list goes
        // out even when the result is not msg_ok.
        if (getNearbylist() != null) {

            int len = getNearbylist().length();
            JSONArray list = new JSONArray();
            for (int i = 0; i < len; i++) {
                // getJSONObject and the typed getters throw JSONException, which is not caught
                // here, when an entry is not an object or lacks a key; the key Nickname is read
                // and written with its capital N.
                JSONObject src = getNearbylist().getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("nid", src.getInt("nid"));
                item.put("friendid", src.getString("friendid"));
                item.put("content", src.getString("content"));
                item.put("start_time", src.getLong("start_time"));
                item.put("end_time", src.getLong("end_time"));
                item.put("postdate", src.getLong("postdate"));
                item.put("distance", src.getDouble("distance"));
                item.put("photosection", src.getString("photosection"));
                item.put("Nickname", src.getString("Nickname"));
                item.put("nearbyimageaccesstoken", src.getString("nearbyimageaccesstoken"));
                item.put("approvalStatus", src.getInt("approvalStatus"));
                item.put("location", src.getString("location"));
                list.put(item);


            }

            // The result goes next to the rebuilt list, so the reply has the form
            // {"result":..,"nearbylist":[..]}.
            JSONObject obj2 = new JSONObject();
            obj2.put("result", getResult());
            obj2.put("nearbylist", list);
            
           
            return obj2.toString();

        } else {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());

            return obj.toString();
        }





    }

    /**
     * Returns false on success, true on error. Both result and nearbylist are required, so a
     * list-less reply from getJSON fails here after result has already been set.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            setNearbylist(obj.getJSONArray("nearbylist"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    /**
     * Joins one brace-wrapped text per entry, each followed by a comma, so two entries give
     * "{...},{...},"; keys are unquoted and Nickname prints as nickname. It calls length() on the
     * list first, so it needs a non-null list.
     */
    public String printJSONArray() {
        String tmp = "";
        int len = getNearbylist().length();
        for (int i = 0; i < len; i++) {
            tmp += "{"
                    + "nid: " + getNearbylist().getJSONObject(i).getInt("nid") +
                    ",friendid: \"" + getNearbylist().getJSONObject(i).getString("friendid") + "\"" +
                    ", content: \"" + getNearbylist().getJSONObject(i).getString("content") + "\"" +
                    ", start_time:" + getNearbylist().getJSONObject(i).getLong("start_time") +
                    ",end_time:" + getNearbylist().getJSONObject(i).getLong("end_time") +
                    ",postdate:" + getNearbylist().getJSONObject(i).getLong("postdate") +
                    ",distance:" + getNearbylist().getJSONObject(i).getDouble("distance") +
                    ", photosection:\"" + getNearbylist().getJSONObject(i).getString("photosection") + "\"" +
                    ", nickname:\"" + getNearbylist().getJSONObject(i).getString("Nickname") + "\"" +
                    ",nearbyimageaccesstoken:\"" + getNearbylist().getJSONObject(i).getString("nearbyimageaccesstoken") + "\"" +
                    ",approvalStatus:" + getNearbylist().getJSONObject(i).getInt("approvalStatus") +
                    ",location:\"" + getNearbylist().getJSONObject(i).getString("location") + "\"},";

        }
        return tmp;

    }

    /**
     * Because printJSONArray needs a list, the list part is left out while the list is not set.
     */
    public String getString() {
        String str = "Cmd:GetNearbyListResponse,result:" + getResult();

        if (getNearbylist() != null) str += ",nearbylist:" + printJSONArray();

        return str;
    }

    public String getOptCode() {
        return "nearbylist";
    }
}
