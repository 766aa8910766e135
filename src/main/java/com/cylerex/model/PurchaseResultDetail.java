package com.cylerex.model;

/**
 * The outcome of a Google Play purchase or subscription: result ("fail" on a billing error), the
 * product id, the Google order id and token, and the purchase date as "yyyyMMddHHmm".
 */
public class PurchaseResultDetail extends SyncRequestDetail {

    public static final String TRAN_TYPE = "purchase_result";

    /**
     * Every field starts empty, so an unfilled detail sends empty strings, not nulls.
     */
    private String result = "";
    private String packageId = "";
    private String gOrderId = "";
    private String googleToken = "";
    /**
     * Twelve digits as yyyyMMddHHmm; minutes are the finest unit kept.
     */
    private String purchaseDate = "";

    @Override
    public String getTranType() {
        return TRAN_TYPE;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Spelled getgOrderId, with a lowercase g after get; callers must use this exact name.
     */
    public String getgOrderId() {
        return gOrderId;
    }

    public void setgOrderId(String gOrderId) {
        this.gOrderId = gOrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
