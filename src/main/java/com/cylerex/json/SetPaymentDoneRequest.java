/*
 * Reports a completed payment by its payment id, an order id and a status code string, and
 * converts the three to and from a JSON object with matching keys. getJSON and setJSON use the
 * same key names, so a request with every field set survives a round trip.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPaymentDoneRequest implements FcsCommand {

    /*
     * Set the payment done request
     */
    private String google_status_code;
    private String order_id;
    private int paymentid;

    public String getGoogle_status_code() {
        return google_status_code;
    }

    public void setGoogle_status_code(String google_status_code) {
        this.google_status_code = google_status_code;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(int paymentid) {
        this.paymentid = paymentid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("paymentid", getPaymentid());
        obj.put("order_id", getOrder_id());
        // org.json drops keys whose value is null, so both string fields must be set for setJSON
        // to accept this output.
        obj.put("google_status_code", getGoogle_status_code());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) {
        // Reads paymentid first; if order_id or google_status_code is missing the method returns
        // true with the fields read before it already updated.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setPaymentid(json.getInt("paymentid"));    
            setOrder_id(json.getString("order_id"));  
            setGoogle_status_code(json.getString("google_status_code"));  
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        // Unlike getJSON, a null field appears here as the text "null".
        return "Cmd:SetPaymentDoneRequest," + "paymentid:" + getPaymentid() + ","+ "order_id:" + getOrder_id() + ","+ "google_status_code:" + getGoogle_status_code();
    }

    public String getOptCode() {
        return "setpaymentdone";
    } 
}
