/*
 * Carries an in-app coin purchase request and converts part of it to and from JSON. Five fields
 * travel: packageId, iaid, purchaseDate, googleOrderId and googleToken, under the keys packageid,
 * iaid, PurchaseDate, googleOrderId and GoogleToken. orderId, tranTime and state have accessors
 * only and are never written or read by either JSON method. getString throws, so this object
 * cannot be logged through it.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchaseCoinRequest implements FcsCommand {

    private int packageId;
    private long iaid;
    private long purchaseDate;
    private long orderId;
    private long tranTime;
    private String googleOrderId;
    private int state;
    private String googleToken;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getIaid() {
        return iaid;
    }

    public void setIaid(long iaid) {
        this.iaid = iaid;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public long getTranTime() {
        return tranTime;
    }

    public void setTranTime(long tranTime) {
        this.tranTime = tranTime;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String purchaseToken) {
        this.googleToken = purchaseToken;
    }

    /**
     * Key spelling differs from the field names, for example purchaseDate goes out as
     * PurchaseDate; setJSON reads the same spellings, so the two methods must change together.
     */
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("packageid", getPackageId());
        obj.put("iaid", getIaid());
        obj.put("PurchaseDate", getPurchaseDate());
        obj.put("googleOrderId", getGoogleOrderId());
        obj.put("GoogleToken", getGoogleToken());
        return obj.toString();
    }

    /**
     * Returns false on success, true on error. All five keys are required and are read in order,
     * so a failure partway leaves the earlier fields updated.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setPackageId(obj.getInt("packageid"));
            setIaid(obj.getInt("iaid"));
            setPurchaseDate(obj.getLong("PurchaseDate"));
            setGoogleOrderId(obj.getString("googleOrderId"));
            setGoogleToken(obj.getString("GoogleToken"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOptCode() {
        return "purchasecoin";
    }
}
