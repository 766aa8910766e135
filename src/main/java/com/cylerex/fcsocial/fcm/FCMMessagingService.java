/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is stored, marked as not yet
 * registered with the server, broadcast and reported to analytics. An incoming data message is
 * unwrapped from its data map into a JSON string and handed to FCMProcessMessage for parsing and
 * display.
 */
package com.cylerex.fcsocial.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // Saving reg id to shared preferences
        UserPreferences.saveGcmRegistrationId(getApplicationContext(), refreshedToken);

        // mark the new token as not yet registered with the server
        UserPreferences.setIsGcmRegisteredToFcServer(getApplicationContext(), false);

        // Notify listeners that a new registration id is available
        Intent registrationComplete = new Intent("gcmRegistered");
        registrationComplete.putExtra("gcmRegistrationId", refreshedToken);
        // Receivers of the gcmRegistered action get the new token from this extra.
        getApplicationContext().sendBroadcast(registrationComplete);
        FcsAnalyticsTracker.reportEventAnalytics(
                "GCM ID RECEIVED" + " " + refreshedToken,
                "GCM registration flow");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            String bodyString;
            // The data map's toString has the form {body=...}. For a payload whose only key is
            // body holding {"content":...}, stripping "{body=" and then the final character leaves
            // {"content":...}.
            String msgString = remoteMessage.getData().toString();
            if (TaskUtils.isNotEmpty(msgString)){
                // replace removes every occurrence of "{body=", not only the leading one.
                bodyString = msgString.replace("{body=", "");
                // Dropping the last character removes the closing brace added by the map's
                // toString.
                String msg = bodyString.substring(0, bodyString.length()-1);
                Bundle bundle = new Bundle();
                bundle.putString("message", msg);
                FCMProcessMessage fcProcess = new FCMProcessMessage(getApplicationContext());
                fcProcess.handleMessage(bundle);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
