/*
 * Defines the five purchasable coin packs and maps each billing product id back to a numeric
 * package id. getCoins builds a single shared list once, pairing a coin count and price label with
 * package ids 1 to 5 and the ids in InAppBillingConfig.purchasedItems in the same order.
 * getPackageIdByIAP uses a separate map built from those same ids, so the map and the list must be
 * changed together. Unknown product ids resolve to 0.
 */
package com.cylerex.fcsocial.giftAndCoin.config;

import android.app.Activity;

import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.fcsocial.giftAndCoin.model.PurchaseCoin;
import com.cylerex.fcsocial.inappbillingv3.InAppBillingConfig;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinConfig{

    private static List<PurchaseCoin> coins;
    /**
     * Index i of purchasedItems maps to package id i + 1, for example purchasedItems[2] maps to 3,
     * which matches the packageId given to the same id in getCoins.
     */
    private static Map<String, Integer> packageIdMap = new HashMap<String, Integer>(){{
        put(InAppBillingConfig.purchasedItems[0], 1);
        put(InAppBillingConfig.purchasedItems[1], 2);
        put(InAppBillingConfig.purchasedItems[2], 3);
        put(InAppBillingConfig.purchasedItems[3], 4);
        put(InAppBillingConfig.purchasedItems[4], 5);
    }};
    public static List<PurchaseCoin> getCoins(Activity activity){
        // The list is built on the first call, and that same instance is returned afterwards, so
        // any caller that edits it changes what later callers see.
        if(coins == null){
            coins = new ArrayList<>();
            coins.add(new PurchaseCoin("148", "IDR 5rb", 1, InAppBillingConfig.purchasedItems[0]));
            coins.add(new PurchaseCoin("289", "IDR 10rb", 2, InAppBillingConfig.purchasedItems[1]));
            coins.add(new PurchaseCoin("1447", "IDR 50rb", 3, InAppBillingConfig.purchasedItems[2]));
            coins.add(new PurchaseCoin("14459", "IDR 500rb", 4, InAppBillingConfig.purchasedItems[3]));
            coins.add(new PurchaseCoin("28919", "IDR 1juta", 5, InAppBillingConfig.purchasedItems[4]));

        }
        return coins;
    }

    private static String getPrice(Activity activity, String productId){
        // Queries the details again and again until a non-null result arrives, so this call blocks
        // until then, and it returns that result's priceText.
        SkuDetails skuDetails = TaskUtils.getPurchasedAmount(activity, productId);
        while (skuDetails == null){
            skuDetails = TaskUtils.getPurchasedAmount(activity, productId);
        }
        return skuDetails.priceText;
    }

    /**
     * Returns 0 for a null or unlisted id, a value no pack uses.
     */
    public static int getPackageIdByIAP(String IAP){
        if(packageIdMap.containsKey(IAP)){
            return packageIdMap.get(IAP);
        }
        return 0;
    }

}
