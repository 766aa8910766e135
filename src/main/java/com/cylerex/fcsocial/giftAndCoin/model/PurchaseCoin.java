/*
 * Plain mutable holder for one coin pack: its coin amount and its displayed price label, both as
 * text, plus a numeric package id and the billing product id.
 */
package com.cylerex.fcsocial.giftAndCoin.model;

public class PurchaseCoin {

    /**
     * Held as text, for example "148", not as a number, so callers must parse it before doing
     * arithmetic.
     */
    private String coin;

    private String price;

    private int packageId;

    private String IAP;

    public PurchaseCoin(String coin, String price, int packageId, String IAP) {
        this.coin = coin;
        this.price = price;
        this.packageId = packageId;
        this.IAP = IAP;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getIAP() {
        return IAP;
    }

    public void setIAP(String IAP) {
        this.IAP = IAP;
    }

    public String getCoin() {
        return coin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }


}
