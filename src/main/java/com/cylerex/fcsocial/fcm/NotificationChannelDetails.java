package com.cylerex.fcsocial.fcm;

import android.content.Context;

import com.cylerex.fcsocial.R;

/* Titles of the notification channels, read from the string resources. */
class NotificationChannelDetails {
    /**
     * Channel title for profile-view notifications.
     */
    static String whoViewMyProfile(Context context){
        return context.getString(R.string.visited_profile_page_title);
    }
    /**
     * Channel title for chat messages.
     */
    static String message(Context context){
        return context.getString(R.string.nav_chat);
    }
    /**
     * Channel title for shout notifications.
     */
    static String shout(Context context){
        return context.getString(R.string.nav_shout);
    }
}
