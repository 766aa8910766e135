package com.cylerex.fcsocial.interfaces;

/**
 * Implemented by whatever performs a gift send for a chosen gift id.
 */
public interface SendGiftInterface {
    /**
     * Send gift is called when user clicks on giftSend button against any gift giftId
     *
     * @param giftId Send gift needs the giftId to perform send gift action
     * @return whether the gift was sent
     */
    boolean sendGift(int giftId);

}
