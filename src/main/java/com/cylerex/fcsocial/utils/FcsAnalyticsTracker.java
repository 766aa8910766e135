/*
 * Sends Google Analytics hits through the single shared tracker FcsApplication.fcsTracker. Each
 * method first sets the tracker's screen name to the event text and then sends one event,
 * exception, timing or screen-view hit. Because the tracker keeps that screen name, later hits
 * from anywhere carry it until another call replaces it. SCREENS holds event name strings for
 * callers.
 */
package com.cylerex.fcsocial.utils;

import com.cylerex.fcsocial.FcsApplication;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.google.android.gms.analytics.HitBuilders;

public class FcsAnalyticsTracker {

    public static class SCREENS {
        public static final String LOGIN_SUCCESSFUL = "login successful";
        public static final String LOGIN_FAIL = "login fail";
        public static final String SIGNUP_SUCCESSFUL = "sign up successful";
        public static final String SIGNUP_FAIL = "sign up fail";
        public static final String SHARING ="sharing" ;
        public static final String SHARED_ON_FB ="shared on facebook" ;
        public static final String GALLERY_SOURCE_SELECTED ="gallery source selected" ;
        public static final String CAMERA_SOURCE_SELECTED ="camera source selected" ;
    }


    /**
     * Passes a category built from the logged-in user's email, read from the LoggedInUser
     * singleton at call time.
     */
    public static void reportEventAnalyticsWithUserInfo(String event) {
        reportEventAnalytics(event, LoggedInUser.getInstance().getEmail() + " - " + LoggedInUser.getInstance().getEmail());
    }

    /**
     * The event text is used as both the screen name and the event action, and category is used to
     * group the event.
     */
    public static void reportEventAnalytics(String event, String category) {
        FcsApplication.fcsTracker.setScreenName(event);
        FcsApplication.fcsTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(event)
                .build());
    }

    public static void reportExceptionAnalytics(String event) {
        FcsApplication.fcsTracker.setScreenName(event);
        FcsApplication.fcsTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(event)
                .build());

    }

    /**
     * Sends a timing hit with fixed variable and label text; value is unboxed for setValue, so a
     * null value throws NullPointerException before any hit is sent.
     */
    public static void reportTimingAnalytics(String event, String category, Long value) {

        FcsApplication.fcsTracker.setScreenName(event);
        FcsApplication.fcsTracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable("User Time On Screen")
                .setLabel("User Time On Screen")
                .build());
    }

    /**
     * Sends a screen view that carries only the screen name set just before it.
     */
    public static void reportScreenAnalytics(String event) {
        FcsApplication.fcsTracker.setScreenName(event);
        FcsApplication.fcsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
