/*
 * Find-friends request carrying a position, a record index and an optional filter. getJSON writes
 * them as lat, lon, index and filter, with the filter reduced to its query string. setJSON reads
 * them back and rebuilds the filter as a FindFriendsFilter.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFriendsRequest implements FcsCommand {

    private double gpslat;
    private double gpslog;
    private int record_index;
    private FcsFilter filter;

    public int getRecord_index() {
        return record_index;
    }

    public void setRecord_index(int record_index) {
        this.record_index = record_index;
    }

    public FcsFilter getFilter() {
        return filter;
    }

    public void setFilter(FcsFilter filter) {
        this.filter = filter;
    }

    public double getGpslat() {
        return gpslat;
    }

    public void setGpslat(double gpslat) {
        this.gpslat = gpslat;
    }

    public double getGpslog() {
        return gpslog;
    }

    public void setGpslog(double gpslog) {
        this.gpslog = gpslog;
    }

    @Override
    public String getJSON() {
        JSONObject jObj = new JSONObject();
        jObj.put("lat", getGpslat());
        jObj.put("lon", getGpslog());
        jObj.put("index", getRecord_index());
        // A null filter is sent as an empty string, and setJSON leaves the filter null when
        // the string is empty.
        jObj.put("filter", getFilter() == null ? "" : getFilter().getQueryString());
        return jObj.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean isError = true;

        try {
            JSONObject jObj = new JSONObject(jsonString);

            setGpslat(jObj.getDouble("lat"));
            setGpslog(jObj.getDouble("lon"));
            setRecord_index(jObj.getInt("index"));
            // getString throws when "filter" is absent, so a message lacking the key counts as an
            // error even though the filter is optional.
            String f = jObj.getString("filter");
            if (f != null && !f.isEmpty()) {
                // A FindFriendsFilter is built whatever type the sender's filter had. Its
                // setQueryString throws runtime exceptions, not JSONException, so a malformed
                // filter string escapes this method instead of returning true.
                FcsFilter filter = new FindFriendsFilter();
                filter.setQueryString(f);
                setFilter(filter);
            }

            isError = false;
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public String getString() {
        // The filter is printed through its toString, not getQueryString, and the record index is
        // left out.
        return "Cmd:FindFriendsRequest,"
                + "gpslat:" + getGpslat()
                + ",gpslog:" + getGpslog()
                + ",filter:" + getFilter();
    }

    /**
     * Serializes a request with the filter F, 12 to 40, 124214, parses that text into a fresh
     * request and prints the JSON before and after.
     */
    public static void test() {
        FindFriendsRequest ffr = new FindFriendsRequest();
        ffr.setGpslat(3.716423);
        ffr.setGpslog(2.13241);
        ffr.setRecord_index(1231231);
        FcsFilter filter = new FindFriendsFilter("F", 12, 40, 124214);
        ffr.setFilter(filter);
        System.out.println("req->" + ffr.getJSON());

        String s = ffr.getJSON();
        ffr = new FindFriendsRequest();
        ffr.setJSON(s);
        System.out.println("req2->" + ffr.getJSON());

    }

    @Override
    public String getOptCode() {
        return FIND_FRIENDS_OPT_CODE;
    }

}
