/*
 * Holds the billing constants: key and merchant strings, individual subscription and product ids,
 * and parallel arrays of subscription ids and their durations. It also holds weekly and monthly
 * groupings of those ids and the five coin pack ids that CoinConfig reads by position.
 */
package com.cylerex.fcsocial.inappbillingv3;

public class InAppBillingConfig {

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public static final String MARCHANTID = "YOUR_MERCHANT_ID";

    public static final String inapp1monthPrev = "fcs.iap07_50k.monthly.pack_43800";

    public static final String inapp1month = "fcs.iap01_remove.ads.4.1mth_43800";

    public static final String inapp6month = "fcs.iap02_remove.ads.4.6mths_262800";

    public static final String inapp12month = "fcs.iap03_remove.ads.4.12mths_525601";

    public static final String PRODUCT_ID_100 = "com.cylerex.frenclubsocial.inappbilling.100";
    public static final String PRODUCT_ID_150 = "com.cylerex.frenclubsocial.inappbilling.150";
    public static final String PRODUCT_ID_1500 = "com.cylerex.frenclubsocial.inappbilling.1500";
    public static final String TEST_PRODUCT_ID = "android.test.purchased";
    public static final String TEST_SUBSCRIPTION_ID = "android.test.purchased";
    public static final String PRODUCT_ID_200 = "com.cylerex.frenclubsocial.inappbilling.200";
    public static final String PRODUCT_ID_3000 = "com.cylerex.frenclubsocial.inappbilling.3000";
    public static final String PRODUCT_ID_500 = "com.cylerex.frenclubsocial.inappbilling.500";

    public static final String PRODUCT_ID_800 = "com.cylerex.frenclubsocial.inappbilling.800";

    public static final String[] subcribedItems = {"fcs.iap04_remove.ads.4.1wk_10080", "fcs.iap_monthly_2","fcs.iap06_200k.monthly.pack_43800", "fcs.iap05_remove.ads.4.1mth_43800", "fcs.iap01_remove.ads.4.1mth_43800", "fcs.iap02_remove.ads.4.6mths_262800", "fcs.iap03_remove.ads.4.12mths_525601","fcs.iap09_6.months.pack","fcs.iap10_12.months.pack"};
    /**
     * Matched to subcribedItems by index, as milliseconds stored in strings. For example, index 5,
     * the 6-month id, pairs with 15552000000, which is 180 × 86400000.
     */
    public static final String[] subcribedItemTimes = {"604800000","2628000000","2628000000","2628000000","2628000000","15552000000","31544000000","15552000000","31544000000"};//1000 * 60 * 60 * 24 * 7 , *30, 30, 30,30,180 &365
    /**
     * Also matched index by index to subcribedItems, so all three arrays must keep the same length
     * and order (nine entries each).
     */
    public static final String[] subcribedItemTimesForStagging = {"300000","300000","300000","300000","300000","300000","300000","300000","300000"};//5 minutes each, for staging
    public static final String[] weeklySubscribed = {"fcs.iap04_remove.ads.4.1wk_10080"};
    /**
     * Contains every subscription id that is not weekly, including the 6- and 12-month ids, so a
     * check against this array does not separate monthly periods from longer ones.
     */
    public static final String[] monthlySubscribed = {"fcs.iap_monthly_2","fcs.iap06_200k.monthly.pack_43800", "fcs.iap05_remove.ads.4.1mth_43800","fcs.iap02_remove.ads.4.6mths_262800","fcs.iap03_remove.ads.4.12mths_525601", "fcs.iap01_remove.ads.4.1mth_43800","fcs.iap09_6.months.pack","fcs.iap10_12.months.pack"};

    /**
     * The order matters: CoinConfig reads indexes 0 to 4 and assigns package id index + 1, so
     * reordering these ids changes which pack each purchase credits.
     */
    public static final String[] purchasedItems = {"fcs.coin_pack_1.133vdw", "fcs.coin_pack_2.g5uh0q", "fcs.coin_pack_3.67ri8r", "fcs.coin_pack_4.w6nwtn", "fcs.coin_pack_5.fpn734"};



    public final static String MERCHANT_ID = null;

}
