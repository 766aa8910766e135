package com.cylerex.fcsocial.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerex.fcsocial.utils.DBRequestHandler;

/**
 * Runs when a notification is cleared and deletes every stored push notification row.
 */
public class NotificationClearedBroadcastReceiver extends BroadcastReceiver {
    public NotificationClearedBroadcastReceiver() {

    }

    /**
     * All rows are removed on any clear event, not only the rows for the notification that was
     * dismissed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * Whenever notification is cleared, notification table data will be
         * removed from database
         */
        DBRequestHandler.removeAllPushNotification();
    }

}
