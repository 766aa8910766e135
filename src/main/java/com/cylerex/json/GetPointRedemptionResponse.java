/*
 * Holds a point-balance reply made of a result code, total points and redeemed points, and
 * converts it to and from JSON. getJSON and setJSON follow the same rule: a msg_no_record_found
 * result stands alone, and any other result carries both point counts. telco has accessors, but
 * neither JSON method nor getString uses it.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPointRedemptionResponse implements FcsCommand {
    //    {result,total_points,redeem_points}
    //    {result,}

    private int result;
    private int total_points;
    private int redeem_points;
    private String telco;

    public String getTelco() {
        return telco;
    }

    public void setTelco(String telco) {
        this.telco = telco;
    }

    public int getRedeem_points() {
        return redeem_points;
    }

    public void setRedeem_points(int redeem_points) {
        this.redeem_points = redeem_points;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    /**
     * Any code other than msg_no_record_found, error codes included, writes both counts, which are
     * 0 unless set.
     */
    public String getJSON() {
        if (getResult() == msg_no_record_found) {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());

            return obj.toString();
        } else {
            
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());
            obj.put("total_points", getTotal_points());
            obj.put("redeem_points", getRedeem_points());
            
            return obj.toString();

        }


    }

    /**
     * Returns true on error. The point keys are required except for a result-6 reply, which
     * carries only the result code.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            // On a no-record reply the earlier point values are kept, not reset to 0.
            if (getResult() != msg_no_record_found) {
                setTotal_points(obj.getInt("total_points"));
                setRedeem_points(obj.getInt("redeem_points"));
            }
            
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    /**
     * Prints both counts even for a no-record result, where they hold whatever was last set.
     */
    public String getString() {
        return "Cmd:GetPointRedemptionResponse,result:" + getResult()
                + ",total_points:" + getTotal_points()
                + ",redeem_points:" + getRedeem_points();
    }

    public String getOptCode() {
        return "getpoint";
    }
}
