package com.cylerex.fcsocial.giftAndCoin.model;

/**
 * One gift that can be sent in chat: its id, its drawable and its price in coins.
 */
public class GiftItem {

    /**
     * There are no setters, so a gift keeps its id, image and price once made.
     */
    private int id;

    private int imageId;

    private int price;

    public GiftItem(int id, int imageId, int price) {
        this.id = id;
        this.imageId = imageId;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public int getPrice() {
        return price;
    }
}
