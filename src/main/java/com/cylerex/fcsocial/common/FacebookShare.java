/*
 * Wraps the Facebook SDK share dialog to post a link to the app's Play Store page, with either a
 * fixed description or a caller-supplied message. Construction initialises the SDK, creates a
 * CallbackManager, registers the share callback on a ShareDialog and checks once whether a link
 * dialog can be shown. getInstance keeps one instance for the current Activity. The callback only
 * logs outcomes. Both share methods do nothing when that construction-time check was false.
 */
package com.cylerex.fcsocial.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * facebook sharing
 */

public class FacebookShare {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private final Activity mActivity;
    /**
     * Computed once in the constructor and never rechecked, so it reflects the SDK state when the
     * instance was built.
     */
    private boolean canPresentShareDialog;
    private String TAG = this.getClass().getName();
    /**
     * Single shared instance, bound to the Activity last passed to getInstance.
     */
    private static FacebookShare facebookShare;

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Error: %s", error.toString()));
            String title = "Error";
            String alertMessage = error.getMessage();
            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {


            Log.d(TAG, "Success! sharing post");
            // A success without a post id logs only the line above and skips the result message.
            if (result.getPostId() != null) {
                String title = "Success";
                String id = result.getPostId();
                String alertMessage = "Successfully Posted over FB";
                showResult(title, alertMessage);
            }
        }

        // Only logs the message; the title argument is not used.
        private void showResult(String title, String alertMessage) {
            Log.d(TAG, " FACEBOOK RESPONSE RESUTL " + alertMessage);
        }
    };

    private FacebookShare(Activity mActivity) {
        this.mActivity = mActivity;
        // Initialises the SDK before the CallbackManager and ShareDialog below are created from
        // it.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);

        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
    }

    /**
     * A call with a different Activity replaces the instance, so the dialog is bound to that
     * Activity.
     */
    public static FacebookShare getInstance(Activity mActivity) {

        // Compares Activities by reference: the same Activity gets the cached instance, while a
        // new Activity object, such as one recreated after rotation, gets a fresh instance bound
        // to it.
        if (facebookShare == null || facebookShare.mActivity != mActivity) {
            facebookShare = new FacebookShare(mActivity);
        }
        return facebookShare;
    }

    private void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("ok", null)
                .show();
    }

    public void shareGooglePlayStoreDownloadLink() {
        String title = "Pacar ";
        String content_description = "GET it now >>> ";
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(content_description)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.cylerex.fcsocial"))
                .build();

        // When the dialog cannot be shown, nothing happens and the caller gets no signal.
        if (canPresentShareDialog) {
            shareDialog.show(linkContent);
        }
    }

    /**
     * Same link and title handling as the Play Store share, but postMessage becomes the
     * description.
     */
    public void share(String postMessage) {
        String title = "Pacar";
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(postMessage)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.cylerex.fcsocial"))
                .build();
        if (canPresentShareDialog) {
            shareDialog.show(linkContent);
        }
    }

}
