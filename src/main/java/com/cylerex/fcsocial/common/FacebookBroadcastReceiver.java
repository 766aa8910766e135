/*
 * Receives the Facebook SDK's app-call results and only logs whether each call, identified by its
 * appCallId, succeeded or failed; the action and extras are not read.
 */
package com.cylerex.fcsocial.common;

import android.os.Bundle;
import android.util.Log;

public class FacebookBroadcastReceiver extends com.facebook.FacebookBroadcastReceiver {
    private final String TAG = "FacebookReceiver";

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
        Log.d(TAG, String.format("Photo uploaded by call " + appCallId + " succeeded."));
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
        Log.d(TAG, String.format("Photo uploaded by call " + appCallId + " failed."));
    }
}
