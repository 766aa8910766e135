/*
 * On any broadcast it receives, logs the intent's extras and then deletes every stored push
 * notification record through DBRequestHandler.removeAllPushNotification.
 */
package com.cylerex.fcsocial.gcmNotification.gcmclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylerex.fcsocial.utils.DBRequestHandler;

public class NotificationClearedBroadcastReceiver extends BroadcastReceiver {
	
	private String TAG = NotificationClearedBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "notification clear intent received " + intent.getExtras());
		DBRequestHandler.removeAllPushNotification();
	}

}
