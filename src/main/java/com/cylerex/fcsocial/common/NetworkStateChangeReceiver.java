/*
 * Starts a MessageSenderAsyncTask whenever a received broadcast finds the network available, so
 * pending messages are pushed once connectivity returns; with no network it does nothing.
 */
package com.cylerex.fcsocial.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerex.fcsocial.utils.TaskUtils;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (TaskUtils.isNetworkAvailable(context)) {
            try {
                //We have connectivity! Initiate pushing.
                new MessageSenderAsyncTask(context).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
