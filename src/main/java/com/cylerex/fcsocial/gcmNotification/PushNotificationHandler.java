/*
 * Turns an incoming push payload into an Android status-bar notification that opens
 * MainPageActivity when tapped. A caller gets the shared instance, loads it with one of the
 * initializeHandler overloads, and then calls handlePushNotification, which branches on
 * messageType. Each branch builds the title and text, and one of the showPushNotificationFor…
 * methods posts the result. Direct chat messages are first stored through DBRequestHandler, so
 * several pending messages can be merged into one summary. All posting paths return early when
 * UserPreferences says push notifications are off.
 */
package com.cylerex.fcsocial.gcmNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.gcmNotification.gcmclient.NotificationClearedBroadcastReceiver;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;

/**
 * One object holds the payload for the notification being handled, so its fields are per-call
 * state that the next initializeHandler call overwrites.
 */
public class PushNotificationHandler {
    /**
     * Shared instance returned by getInstance; every initializeHandler overload writes through
     * this static reference rather than through this.
     */
    private static PushNotificationHandler notificationHandler = null;
    private Bundle extras;
    /**
     * Each overload sets only some of these, so any field it skips keeps its value from an earlier
     * payload.
     */
    private String nickName, userId,pToken,shoutOwnerNickName,type, messageType, freeMsg;
    private int csId,shout_type;
    private long shout_id;
    /**
     * Request code for content PendingIntents, raised by one on each use so that no two
     * notifications share a content intent. Being static and in memory, it starts again from zero
     * in each new process.
     */
    private static int notification_number;

    /**
     * Creates the instance on first use and returns that same object afterwards; it must run
     * before any initializeHandler call, because the overloads dereference the static field.
     */
    public static PushNotificationHandler getInstance() {
        if (notificationHandler == null) {
            notificationHandler = new PushNotificationHandler();
        }
        return notificationHandler;
    }

    /**
     * Chat payload: messageType is expected to fall through to the final else in
     * handlePushNotification, where csId, userId, nickName and type are read.
     */
    public void initializeHandler(Bundle extras, String userId, int csId, String nickName,
                                  String messageType, String type) {
        notificationHandler.extras = extras;
        notificationHandler.userId = userId;
        notificationHandler.csId = csId;
        notificationHandler.nickName = nickName;
        notificationHandler.messageType = messageType;
        notificationHandler.type = type;
    }

    /**
     * Sets only the bundle and type, for branches that read nothing else from the fields, such as
     * points and profile views.
     */
    public void initializeHandler(Bundle extras, String messageType){
        notificationHandler.extras = extras;
        notificationHandler.messageType = messageType;
    }

    /**
     * Free-format payload: freeMsg becomes the notification text in freeFormatHandelar.
     */
    public void initializeHandler(Bundle extras, String freeMsg, String messageType){
        notificationHandler.messageType = messageType;
        notificationHandler.freeMsg = freeMsg;
        notificationHandler.extras = extras;
    }


    /**
     * Like, hug and comment payloads: nickName is the acting user. shoutOwnerNickName is not
     * touched here and keeps any earlier value.
     */
    public void initializeHandler(Bundle extras, String nickName,long shout_id,int shout_type,String messageType){
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
    }

    /**
     * Carries pToken, which no method shown here reads.
     */
    public void initializeHandler(Bundle extras, String nickName, String userId,String pToken,String messageType){
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.userId = userId;
        notificationHandler.pToken = pToken;
        notificationHandler.messageType = messageType;
    }

    /**
     * Payload for a comment on a shout the user also commented in; the only overload that sets
     * shoutOwnerNickName, which shoutCommentedCommentHandelar needs.
     */
    public void initializeHandler(Bundle extras, String nickName,String shoutOwnerNickName, long shout_id,int shout_type,String messageType){
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
        notificationHandler.shoutOwnerNickName = shoutOwnerNickName;
    }

    /**
     * Dispatches on messageType with equals, so messageType must already be set and non-null.
     * Anything matching no listed key is treated as a chat message.
     */
    public void handlePushNotification(Context ctx) {

        if (messageType.equals(FcsKeys.MESSAGETYPE_FREE_FORMAT)){
            freeFormatHandelar(ctx,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKE)){
            shoutLikeHandelar(ctx,R.string.notification_liked_your_shout,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED)){
            shoutHuggedHandelar(ctx,R.string.notification_hugged_your_shout,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED)){
            shoutCommentHandelar(ctx);
        } else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU)){
            shoutCommentedCommentHandelar(ctx);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT)){
            shoutCommentLikeHandelar(ctx,R.string.notification_liked_your_comment,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT)){
            shoutCommentHuggedHandelar(ctx,R.string.notification_hugged_your_comment,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_PICTURE_ACCEPT)){
            pictureAcceptHandelar(ctx,R.string.notification_pic_approved,extras);
        } else if (messageType.equals(FcsKeys.MESSAGETYPE_PICTURE_REJECT)){
            pictureRejectHandelar(ctx,R.string.notification_pic_declined);
        }
        else if (messageType.equals("points_message")) {
            // Text for the points notification is read from the bundle key "lastunreadmesssage"
            // rather than from a field; if the key is absent, msg is null.
            String lastUnreadMesage = extras.getString("lastunreadmesssage");
            Log.d("PushNotificationHandler", "received point msg "+lastUnreadMesage);
            // The point message id passed here is never used. The notification id comes from
            // setAndGetNotificationCounter.
            showPushNotificationForPoint(ctx, lastUnreadMesage, extras, FcsKeys.NOTIFICATION_ID_POINT_MESSAGE);
        }
        else if (messageType.equals(FcsKeys.MESSAGETYPE_VIEWED_PROFILE)) {
            showPushNotificationForViewedProfile(ctx, ctx.getString(R.string.app_name), ctx.getText(R.string.visited_profile_notification_message).toString(), extras);
        } else {
            // Chat branch: the notification is skipped entirely when the active chat session
            // equals csId, which is presumably the chat the user is viewing.
            Log.d("PushNotificationHandler", csId + "= csId, 2nd getActiveChatSessionId " + UserPreferences.getActiveChatSessionId(ctx));
            if (UserPreferences.getActiveChatSessionId(ctx) != csId) {
                Log.d("PushNotificationHandler", "handlePushNotification " + csId);
                // The row is inserted before counting, so the counts below already include this
                // message. It is also inserted when push notifications are switched off, since
                // that check happens only inside the show method.
                DBRequestHandler.insertPushNotification(csId, userId, nickName);
                // The first count is the stored messages and the second is distinct senders;
                // together they choose between one summary for several users, one for a single
                // user, or a plain single message.
                int pushnotificationCount = DBRequestHandler.getNumberOfPushNotification();
                int pushnotificationUsercount = DBRequestHandler.getNumberOfPushNotifier();
                String notificationMsg = "";
                Bundle bundle = new Bundle();
                boolean multipleNotification = false;
                // Example: 3 stored messages from 2 senders gives the app name as title and "part1
                // 3 part2" as text, with a fresh bundle holding only multipleUsers=true. 3
                // messages from 1 sender gives that sender's nickName as title and forwards the
                // original extras.
                if (pushnotificationCount > 1) {
                    String nName = "";
                    if (pushnotificationUsercount > 1) {
                        multipleNotification = true;
                        nName = ctx.getString(R.string.app_name);
                        bundle.putBoolean("multipleUsers", multipleNotification);
                        notificationMsg = ctx.getText(R.string.notification_multiple_msg_part1) + " " + Integer.toString(pushnotificationCount) + " " + ctx.getText(R.string.notification_multiple_msg_part2);
                    } else {
                        nName = nickName;
                        // With one sender, the original payload is reused so that tapping can
                        // still reach that sender's chat.
                        bundle = extras;
                        notificationMsg =  ctx.getText(R.string.notification_multiple_msg_part1) + " " + Integer.toString(pushnotificationCount) + " " + ctx.getText(R.string.notification_multiple_msg_part2);
                    }
                    showPushNotificationFroMessage(ctx, nName,  notificationMsg, bundle);
                } else {
                    String msg = "";
                    // type is compared as a string and must be non-null. A value other than "1",
                    // "2" or "3" leaves msg empty, yet a notification is still posted with the
                    // sender as title.
                    if (type.equals("1")) {
                        msg = nickName.trim() + " " + ctx.getText(R.string.notification_received_message);
                    }
                    else if (type.equals("2")) {
                        msg = nickName.trim() + " " + ctx.getText(R.string.notification_received_gift);
                    }
                    else if (type.equals("3")) {
                        msg = nickName.trim() + " " + ctx.getText(R.string.notification_invite_to_game);
                    }
                    showPushNotificationFroMessage(ctx, nickName.trim(), msg, extras);
                }
            }
        }
    }

    /**
     * Same as pictureAcceptHandelar except that it reads the bundle from the field rather than
     * from a parameter; both end in the same approval notification.
     */
    private void pictureRejectHandelar(Context ctx,int stringId) {

        String msg = ctx.getResources().getString(stringId);
        showPushNotificationForPictureApproval(ctx, msg, extras);
    }

    private void pictureAcceptHandelar(Context ctx,int stringId,Bundle extras) {

        String msg = ctx.getResources().getString(stringId);
        showPushNotificationForPictureApproval(ctx, msg, extras);
    }

    private void shoutCommentHuggedHandelar(Context ctx,int stringId,Bundle extras) {

        String nName = ctx.getString(R.string.app_name);
        // Text is the trimmed nickname, a space, then the resource text; nickName must be non-null
        // or trim throws.
        String msg = nickName.trim() + " " + ctx.getText(stringId);
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }

    private void shoutCommentLikeHandelar(Context ctx,int stringId,Bundle extras) {

        String nName = ctx.getString(R.string.app_name);
        String msg = nickName.trim() + " " + ctx.getText(stringId);
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }

    /**
     * Fills the comment-thread template: [nn1] becomes the commenter (nickName) and [nn2] the
     * shout owner (shoutOwnerNickName), each trimmed. A placeholder missing from the template is
     * simply left out.
     */
    private void shoutCommentedCommentHandelar(Context ctx) {

        String nName = ctx.getString(R.string.app_name);

        String nName_comment = nickName;
        String nName_shout= shoutOwnerNickName;

        String msg = ctx.getText(R.string.notification__commented_shout_you_commented_in).toString();
        if (msg.contains("[nn1]")) {
            msg = msg.replace("[nn1]", nName_comment.trim());
        }
        if (msg.contains("[nn2]")) {
            // shoutOwnerNickName is set only by the six-argument overload; if the template has
            // [nn2] and that field is null, trim throws.
            msg = msg.replace("[nn2]", nName_shout.trim());
        }
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }

    /**
     * Comment, comment-like and comment-hug notifications all pass NOTIFICATION_ID_SHOUT_COMMENT,
     * but showPushNotificationForShout posts under the counter id instead.
     */
    private void shoutCommentHandelar(Context ctx) {

        String nName = ctx.getString(R.string.app_name);
        String msg = nickName.trim() + " " + ctx.getText(R.string.notification_commented_your_shout);
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }

    private void shoutHuggedHandelar(Context ctx,int stringId,Bundle extras) {

        String nName = ctx.getString(R.string.app_name);
        String msg = nickName.trim() + " " + ctx.getText(stringId);
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_HUGGED);
    }

    private void shoutLikeHandelar(Context ctx,int stringId,Bundle extras) {

        String nName = ctx.getString(R.string.app_name);
        String msg = nickName.trim() + " " + ctx.getText(stringId);
        showPushNotificationForShout(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_ID_LIKED);
    }

    /**
     * freeMsg may be null if the three-argument overload was not the last one called; it is passed
     * straight through as the text.
     */
    private void freeFormatHandelar(Context ctx,Bundle extras) {

        String nName = ctx.getString(R.string.app_name);
        String msg = freeMsg;
        showPushNotificationForFreeFormat(ctx, nName, msg, extras,FcsKeys.NOTIFICATION_FREE_FORMAT);
    }

    /**
     * Points notification: fixed English title, extras under "pointRedemption" instead of
     * "NOTIFICATION_EXTRA", and no delete intent, unlike the other show methods.
     */
    private void showPushNotificationForPoint(Context ctx, String msg, Bundle extras, int notId) {
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("pointRedemption", extras);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainPageActivity forward and closes
        // activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A distinct request code keeps FLAG_UPDATE_CURRENT from overwriting the extras held by an
        // earlier notification's pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle("point redeemed")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        // The id comes from the persisted counter, so each points notification is added alongside
        // earlier ones rather than replacing them.
        mNotificationManager.notify(setAndGetNotificationCounter(ctx), mBuilder.build());
    }

    /**
     * Chat notification; extras go under "NOTIFICATION_EXTRA" for MainPageActivity to read, and
     * dismissing it fires NotificationClearedBroadcastReceiver.
     */
    private void showPushNotificationFroMessage(Context ctx, String nName, String msg, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        Log.d("PushNotificationHandler", "showPushNotificationFroMessage " + csId);
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationClearedService = new Intent(ctx, NotificationClearedBroadcastReceiver.class);
        // Every delete intent uses the same fixed request code with FLAG_CANCEL_CURRENT, so each
        // call cancels the existing PendingIntent for that code and creates a new one.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST,
                notificationClearedService, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle(nName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(deleteIntent);
        // A fresh counter id on each call means chat summaries are posted as new notifications
        // instead of updating the previous one in place.
        mNotificationManager.notify(setAndGetNotificationCounter(ctx), mBuilder.build());
    }

    /**
     * Shared by the like, hug and comment handlers; it differs from showPushNotificationFroMessage
     * only in having no log line.
     */
    private void showPushNotificationForShout(Context ctx, String nName, String msg, Bundle extras,int notId) {
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationClearedService = new Intent(ctx, NotificationClearedBroadcastReceiver.class);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST,
                notificationClearedService, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle(nName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(deleteIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(ctx), mBuilder.build());
    }

    //Informs a user when another cylerex user visit his profile
    private void showPushNotificationForViewedProfile(Context ctx, String nName, String msg, Bundle extras) {
        // Called with the app name as title and a fixed resource message; the bundle is forwarded
        // unchanged.
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationClearedService = new Intent(ctx, NotificationClearedBroadcastReceiver.class);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST,
                notificationClearedService, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle(nName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(deleteIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(ctx), mBuilder.build());
    }

    /**
     * Title is the literal "Picture Approval" for both the accept and reject handlers; the text
     * comes from the resource chosen by the caller.
     */
    private void showPushNotificationForPictureApproval(Context ctx, String msg, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        String nName = "Picture Approval";
        Log.d("PushNotificationHandler", "showPushNotificationFroMessage " + csId);
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // A fixed messageType extra is added beside the bundle, so the tapped intent carries the
        // same value for both accept and reject.
        intent.putExtra("messageType", "10&11");

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationClearedService = new Intent(ctx, NotificationClearedBroadcastReceiver.class);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST,
                notificationClearedService, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle(nName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(deleteIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(ctx), mBuilder.build());
    }

    /**
     * The only show method that posts under the id passed in, so a new free-format notification
     * replaces the previous one still showing instead of stacking.
     */
    private void showPushNotificationForFreeFormat(Context ctx, String nName, String msg, Bundle extras,int notID) {
        if (!UserPreferences.isPushNotificationOn(ctx)) {
            return;
        }
        Log.d("PushNotificationHandler", "showPushNotificationFroMessage " + csId);
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // The free-format key is passed as messageType so that the tapped intent identifies its
        // kind.
        intent.putExtra("messageType", FcsKeys.MESSAGETYPE_FREE_FORMAT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notification_number++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationClearedService = new Intent(ctx, NotificationClearedBroadcastReceiver.class);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST,
                notificationClearedService, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(getNotificationIcon())
                        .setSound(soundUri)
                        .setContentTitle(nName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(deleteIntent);
        mNotificationManager.notify(notID, mBuilder.build());
    }

    /**
     * On API 21 (Lollipop) and above it returns the silhouette drawable; older versions get the
     * other notification logo.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.fc_log_sihoutte : R.drawable.frenlub_logo_notification;
    }

    /**
     * Reads the stored counter, adds one, saves it back and returns the new value, so ids keep
     * rising across app restarts. Example: a stored 41 yields id 42, and 42 is saved.
     */
    private int setAndGetNotificationCounter(Context ctx) {
        long counter = UserPreferences.getNotificationCounter(ctx);
        counter++;
        UserPreferences.setNotificationCounter(ctx, counter);
        // The long is cast to int; once the counter passes Integer.MAX_VALUE, the cast wraps to
        // negative ids.
        return  (int) counter;
    }

    
}
