package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for "getpaymentid". It pairs a result code with a numeric payment id.
 */
public class GetGiftPaymentResponse implements FcsCommand {

    //result
    private int result;
    private int paymentid;

    /**
     * @return the paymentid
     */
    public int getPaymentid() {
        return paymentid;
    }

    /**
     * @param paymentid the paymentid to set
     */
    public void setPaymentid(int paymentid) {
        this.paymentid = paymentid;
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {
        // A payment id of 0 counts as unset, and only "result" is written. Any non-zero id,
        // including a negative one, is sent.
        if (getPaymentid() != 0) {
            JSONObject json = new JSONObject();
            json.put("result", getResult());
            json.put("paymentid", getPaymentid());
            return json.toString();
        } else {
            JSONObject json = new JSONObject();
            json.put("result", getResult());
            return json.toString();
        }

    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            setResult(json.getInt("result"));
            // "paymentid" is absent from a body written when the id was 0, so it defaults to 0 here.
            setPaymentid(json.optInt("paymentid", 0));

            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetPaymentIdResponse,result:" + getResult() + ",paymentid:" + getPaymentid();
    }

    @Override
    public String getOptCode() {
        return "getpaymentid";
    }
}
