/*
 * Keeps one static list of gifts, each with an id, a drawable and a price, and looks gifts up by
 * id. The list is created on first use with eleven entries. On API 24 and later, every
 * getGiftItems call sorts it by ascending price in place, which moves kurma (288) between
 * orange_juice (209) and frappucino (647). Older versions keep insertion order.
 */
package com.cylerex.fcsocial.giftAndCoin.config;

import android.os.Build;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.giftAndCoin.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftConfig {

    private static List<GiftItem> giftItems;

    public static List<GiftItem> getGiftItems(){
        if(giftItems == null){
            giftItems = new ArrayList<>();
            giftItems.add(new GiftItem(1, R.drawable.balloon, 38));
            giftItems.add(new GiftItem(2, R.drawable.ice_cream, 106));
            giftItems.add(new GiftItem(3, R.drawable.cup_cake, 157));
            giftItems.add(new GiftItem(4, R.drawable.coffee, 206));
            giftItems.add(new GiftItem(5, R.drawable.orange_juice, 209));
            giftItems.add(new GiftItem(6, R.drawable.frappucino, 647));
            giftItems.add(new GiftItem(7, R.drawable.cocktail, 969));
            giftItems.add(new GiftItem(8, R.drawable.teddy_bear, 1179));
            giftItems.add(new GiftItem(9, R.drawable.rose, 1728));
            giftItems.add(new GiftItem(10, R.drawable.diamond, 5407));
            giftItems.add(new GiftItem(11, R.drawable.kurma, 288));


        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            giftItems.sort((GiftItem g1, GiftItem g2) -> Integer.compare(g1.getPrice(), g2.getPrice()));
        }
        return giftItems;
    }

    public static GiftItem getGiftItemById(int giftId){
        // This only builds the list when it is missing, so a lookup on an existing list does not
        // trigger the sort.
        if(giftItems == null){
            getGiftItems();
        }
        for(GiftItem giftItem: giftItems){
            if(giftItem.getId() == giftId){
                return giftItem;
            }
        }
        // Reached when no gift has this id. The scan is linear over the shared list.
        return null;
    }
}
