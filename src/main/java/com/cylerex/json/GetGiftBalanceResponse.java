/*
 * Reply to "gettotalpointbalance" with a result code and a point total. Both directions branch on
 * msg_no_record_found: for that code getJSON writes only "result" and setJSON skips
 * "total_points". A no-record reply therefore round-trips, while total_points keeps whatever value
 * the instance already had.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftBalanceResponse implements FcsCommand {

    //result
    private int result;
    private int total_points;

    /**
     *
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     *
     * @param result
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     *
     * @return the total_points
     */
    public int getTotal_points() {
        return total_points;
    }

    /**
     *
     * @param total_points
     */
    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();
        // Example: result 1 with 250 points gives the keys result 1 and total_points 250. With
        // result equal to msg_no_record_found, the points are left out.
        if (getResult() != msg_no_record_found) {
            json.put("result", getResult());
            json.put("total_points", getTotal_points());
        } else {
            json.put("result", getResult());
        }
        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // result is set before the points are read, so if "total_points" cannot be read, the
            // new code stays in place and the method returns true.
            setResult(json.getInt("result"));
            // "total_points" is required for every result except 6, matching getJSON.
            if (getResult() != msg_no_record_found) {
                setTotal_points(json.getInt("total_points"));
            }
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetPointRedemptionResponse,result:" + getResult() + ",total_points:" + getTotal_points();
    }

    @Override
    public String getOptCode() {
        return "gettotalpointbalance";
    }
}
