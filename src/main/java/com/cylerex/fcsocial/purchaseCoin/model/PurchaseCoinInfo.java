/*
 * Plain mutable holder for one coin purchase record, with a getter and setter for each field: a
 * numeric id, a Google order id and token, the package id bought, and a time value kept as a long.
 */
package com.cylerex.fcsocial.purchaseCoin.model;

public class PurchaseCoinInfo {

    private int id;
    private String googleOrderId;
    private String googleToken;
    private int packageId;
    private long time;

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

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
