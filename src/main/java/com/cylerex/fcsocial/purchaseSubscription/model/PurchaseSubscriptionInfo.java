package com.cylerex.fcsocial.purchaseSubscription.model;

/**
 * One stored subscription purchase waiting to be reported to the server: the order id and token
 * from Google Play, the product bought, the purchase time and the purchase result.
 */
public class PurchaseSubscriptionInfo {

    private int id;
    private String googleOrderId;
    private String googleToken;
    /**
     * The store product id.
     */
    private String packageId;
    /**
     * Epoch milliseconds, the value a java.util.Date accepts.
     */
    private long time;
    /**
     * "success" or "Fail".
     */
    private String result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public long getTime() {
        return time;
    }

    /**
     * Epoch milliseconds go past the int range, hence the long.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    /**
     * Comparisons with "success" and "Fail" are case-sensitive, so the exact spelling matters.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
