package com.cylerex.fcsocial.utils;

/**
 * Shared constants; the permission codes must stay distinct because a permission result is matched
 * back to its request by this code.
 */
public class AppConstant {
    public static final String APP_NAME = "CylerexSocial";
    public static final int PERMISSION_CODE_STORAGE = 0x01;
    public static final int PERMISSION_CODE_CAMERA = 0x02;
    public static final int PERMISSION_CODE_CONTACT = 0x03;
    public static final int PERMISSION_CODE_CAMERA_AND_STORAGE = 0x04;
    /**
     * Interval in milliseconds, so 1000L is one second.
     */
    public static final long MESSAGE_SENDING_SERVICE_INTERVAL = 1000L;
    // no of free shout (# I can make each time)  user can sent before making in app purchase/upgrade his account
    public  static final int FREE_SHOUT_NO = 1;
    // no of free shout comments  user can sent before making in app purchase/upgrade his account
    public static final int FREE_SHOUT_COMMENT_NO = 5;
    // no of free messages user can sent before making in app purchase/upgrade his account
    public static final int FREE_MESSAGE_NO = 5;

    public static final int WEEKLY_FREE_SHOUT_NO = 5;
    public static final int WEEKLY_FREE_MESSAGE_NO = 20;
    public static final int PURCHASED_1ST_ITEM_MESSAGE_NO = 30;

}
