package com.cylerex.fcsocial.gcmNotification.gcmclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to an {@code IntentService}, while ensuring that the device does not go
 * back to sleep in the transition. The {@code IntentService} calls
 * {@code GcmBroadcastReceiver.completeWakefulIntent()} when it is ready to release
 * the wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	private String TAG = GcmBroadcastReceiver.class.getName();

	/**
	 * Runs on the main thread, so the message is only logged and handed off; all parsing happens
	 * in GcmIntentService.
	 */
	@Override
	/**
	 * This method receive push notifications sent from GCM server
	 */
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "GCM broadcast received " + intent.getExtras());
		// The component is set explicitly so the intent reaches GcmIntentService in this package
		// rather than being matched by its original action.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
	}
}
