/*
 * Turns an incoming push payload into a system notification. A caller gets the shared instance
 * from getInstance, stores the payload fields with one of the initializeHandler overloads, then
 * calls handlePushNotification. That method picks a formatter by message type, and the formatter
 * builds the text and passes it to one of the notification builders. Every overload writes into
 * the same singleton, so fields an overload does not set keep the values from earlier pushes. Chat
 * messages are also recorded through DBRequestHandler so that repeated ones collapse into one
 * counted summary, and most notification ids come from a counter kept in UserPreferences.
 */
package com.cylerex.fcsocial.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;

public class PushNotificationHandler
{
    /**
     * Single shared instance. The initializeHandler overloads write through this static reference
     * rather than through this, so getInstance must have run before any of them is called, or they
     * throw NullPointerException.
     */
    private static PushNotificationHandler notificationHandler;
    private int csId;
    private Bundle extras;
    /**
     * Payload fields filled by the overloads and read by handlePushNotification and its
     * formatters. nickName is trimmed wherever it is read, and each of these is null until some
     * overload has set it.
     */
    private String nickName,type,userId,shoutOwnerNickName,pToken;
    private long shout_id;
    private int shout_type;
    /**
     * Request code for the content PendingIntents, increased after each use. It lives only in
     * memory and restarts at zero with a new process, unlike the persisted id from
     * setAndGetNotificationCounter.
     */
    private static int notification_number;
    private String messageType,freeMsg;
    /**
     * Player from the most recent receiveMsgSound call; each call replaces it.
     */
    MediaPlayer receiveMsgPlay;

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards;
     * there is no locking around the null check.
     */
    public static PushNotificationHandler getInstance()
    {
        if(notificationHandler==null)
        {
            notificationHandler=new PushNotificationHandler();
        }
        return notificationHandler;
    }
    /**
     * Chat payload: sets the fields read by the gift branch and the message branch of
     * handlePushNotification, including csId for the open-session check and type for the
     * single-message wording.
     */
    public void initializeHandler(Bundle extras,String userId,int csId,String nickName,String messageType,String type)
    {
        notificationHandler.extras=extras;
        notificationHandler.userId=userId;
        notificationHandler.csId=csId;
        notificationHandler.nickName=nickName;
        notificationHandler.messageType=messageType;
        notificationHandler.type=type;

    }
    /**
     * Sets only the payload and the type, which is enough for the picture approval and profile
     * visit branches because they read no other field.
     */
    public void initializeHandler(Bundle extras, String messageType)
    {

        notificationHandler.extras=extras;
        notificationHandler.messageType=messageType;

    }

    /**
     * Free-format payload: msg becomes freeMsg, the body that freeFormatHandelar shows.
     */
    public void initializeHandler(Bundle extras, String msg,String messageType)
    {
        notificationHandler.messageType=messageType;
        notificationHandler.freeMsg=msg;
        notificationHandler.extras=extras;
    }

    /**
     * Shout payload: stores the acting user's nickname, which the like, hug and comment formatters
     * put in front of their resource text.
     */
    public void initializeHandler(Bundle extras,String nickName,long shout_id,int shout_type,String messageType)
    {
        notificationHandler.extras=extras;
        notificationHandler.nickName=nickName;
        notificationHandler.shout_id=shout_id;
        notificationHandler.shout_type=shout_type;
        notificationHandler.messageType=messageType;
    }

        public void initializeHandler(Bundle extras,String nickName,String userId,String pToken,String messageType)
    {
        notificationHandler.extras=extras;
        notificationHandler.nickName=nickName;
        notificationHandler.userId=userId;
        notificationHandler.pToken=pToken;
        notificationHandler.messageType=messageType;
    }


    /**
     * Comment-on-comment payload: shoutOwnerNickName fills the second placeholder in
     * shoutCommentedCommentHandelar.
     */
    public void initializeHandler(Bundle extras,String nickName,String shoutOwnerNickName,long shout_id,int shout_type,String messageType)
    {
        notificationHandler.extras=extras;
        notificationHandler.nickName=nickName;
        notificationHandler.shout_id=shout_id;
        notificationHandler.shout_type=shout_type;
        notificationHandler.messageType=messageType;
        notificationHandler.shoutOwnerNickName=shoutOwnerNickName;
    }

    /**
     * Dispatches on messageType with equals, so messageType must have been set by an overload. A
     * value that matches none of the listed types falls to the final branch and is treated as a
     * chat message.
     */
    public void handlePushNotification(Context context)
    {


	//get Message/gift/invite/shoutlike/comment 
	if(messageType.equals(FcsKeys.MESSAGETYPE_FREE_FORMAT))
        {
            // The free-format text comes from freeMsg, not from the payload bundle.
            freeFormatHandelar(context,extras);
        }
	else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKE))
	{
        shoutLikeHandelar(context, R.string.notification_liked_your_shout,extras);
	}
        else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED))
        {
            shoutHuggedHandelar(context,R.string.notification_hugged_your_shout,extras);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED))
        {
            shoutCommentHandelar(context);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU))
        {
            shoutCommentedCommentHandelar(context);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT))
        {
            shoutCommentLikeHandelar(context, R.string.notification_liked_your_comment,extras);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT))
        {
            shoutCommentHuggedHandelar(context,R.string.notification_hugged_your_comment,extras);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_PICTURE_ACCEPT))
        {
            // Accept receives extras as a parameter and reject reads the field, but both see the
            // same payload.
            pictureAcceptHandelar(context, R.string.notification_pic_approved,extras);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_PICTURE_REJECT))
        {
            pictureRejectHandelar(context, R.string.notification_pic_declined);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_VIEWED_PROFILE))
        {
            // Profile visits use fixed resource text with the app name as title, and no user name
            // is inserted.
            showPushNotificationForViewedProfile(context,context.getString(R.string.app_name),context.getText(R.string.visited_profile_notification_message).toString(),extras);
        }
        else if(messageType.equals(FcsKeys.MESSAGETYPE_GIFT))
        {
        	// A gift is not shown when its chat session is the one currently open, compared by
        	// csId.
        	if(UserPreferences.getActiveChatSessionId(context) != csId)
        	{
	            String msg = context.getString(R.string.receive_gift);
	            // The user-name placeholder in the resource text is replaced by the trimmed sender
	            // nickname, so nickName must be set for this branch.
	            msg = msg.replace(context.getString(R.string.user_name_placeholder), nickName.trim());
	            showPushNotificationFroMessage(context,context.getString(R.string.app_name),msg,extras);
        	}
        }
        else
        {

        	// Same open-session check as for gifts: a message for the chat on screen is neither
        	// shown nor recorded.
        	if(UserPreferences.getActiveChatSessionId(context) != csId)
        	{

		// functionality to show notification for multiple users and multiple messages from users.
		    DBRequestHandler.insertPushNotification(csId, userId, nickName);

		    // The counts are read after the insert, so they include the current message. The first
		    // pending message gives a count of 1 and takes the single-message path.
		    int notificationCounter = DBRequestHandler.getNumberOfPushNotification();
		    int userCounter = DBRequestHandler.getNumberOfPushNotifier();

		        Bundle bundle = new Bundle();
		    // Example: 3 pending messages from 2 senders give part1, 3 and part2 joined by spaces,
		    // titled with the app name. The same 3 messages from one sender give identical text
		    // titled with that sender's nickname.
		    if(notificationCounter > 1)
		    {

		    	String msg = "", nick = "";
			// The sender count decides only the title; the body is built the same way in both
			// cases.
			if(userCounter > 1)
			{
		        	  // give a consolidated messgae for all users. 
			        bundle.putBoolean("multipleUsers", true);
					msg = context.getText(R.string.notification_multiple_msg_part1) +  " " + Integer.toString(notificationCounter)  + " " +context.getText(R.string.notification_multiple_msg_part2);
					nick = context.getString(R.string.app_name);
			}
			else
			{
		        	  // give a consolidated messgae for a single user 
		        	 msg = context.getText(R.string.notification_multiple_msg_part1) +  " " + Integer.toString(notificationCounter)  + " " +context.getText(R.string.notification_multiple_msg_part2);
					 nick = nickName;
			}


			// Both message builders post on the same message channel and differ only in that the
			// first creates it with its sound cleared. The first is used when the preference is
			// on, the second otherwise. On API 26 and later an existing channel keeps the sound it
			// was created with, so whichever builder creates the channel first fixes its sound.
			if(UserPreferences.isMsgSoundOn(context)){
			showPushNotificationFroMessage(context,nick, msg,extras);
			}
			else if(UserPreferences.isMsgSoundOn(context)==false) {
			showPushNotificationFroMessageWithSound(context,nick, msg,extras);
			}

		    }
		    else
		    {
		    	String msg ="";

		    	// type picks the wording for a single message: 1 for text, 2 for gift, 3 for game
		    	// invite. Any other value leaves msg empty, and type must not be null.
		    	if(type.equals("1")){

			          // received text message 
		        	 msg = nickName.trim()+ " " + context.getText(R.string.notification_received_message);
		        		
				    }
				    else if(type.equals("2"))
				    {
			             // received gift 
		        		msg = nickName.trim()+ " " + context.getText(R.string.notification_received_gift);
				    }

				    else if(type.equals("3"))
				    {
				        msg = nickName.trim()+ " " + context.getText(R.string.notification_invite_to_game);
				    }

		    		// Here the sender's nickname is always the title, unlike the summary path
		    		// where the title can be the app name.
		    		String name = nickName.trim();

					if(UserPreferences.isMsgSoundOn(context)){
						showPushNotificationFroMessage(context, name, msg, extras);
					}
					else if(UserPreferences.isMsgSoundOn(context)==false) {
					showPushNotificationFroMessageWithSound(context, name, msg, extras);}
		    }
        	}
        }
    }

    /**
     * Plays the raw sendreceive sound once. The completion listener releases the player when
     * playback ends, which frees the native resources held by each call.
     */
    public void receiveMsgSound(Context context){
        receiveMsgPlay= MediaPlayer.create(context, R.raw.sendreceive);
        receiveMsgPlay.start();
        receiveMsgPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
    }


    /**
     * Plays the device's default notification ringtone. Any exception is printed and swallowed, so
     * the caller carries on either way.
     */
    public void receiveMsgSoundNotification(Context context){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both picture outcomes end in the same approval builder and differ only in the resource text.
     */
    private void pictureRejectHandelar(Context context, int message)
   {
       String msg;
       msg = context.getResources().getString(message);
      showPushNotificationForPictureApproval(context,(msg),extras);
   }
    private void pictureAcceptHandelar(Context context, int message,Bundle bundle)
    {
       String msg;
       msg = context.getResources().getString(message);
      showPushNotificationForPictureApproval(context,(msg),bundle);
    }
    /**
     * Hug and like on a comment both pass the shout-comment id constant. The text is the trimmed
     * nickname, a space, then the resource string.
     */
    private void shoutCommentHuggedHandelar(Context context, int message, Bundle bundle)
    {
        String msg;
        msg = nickName.trim()+ " " + context.getText(message);
        showPushNotificationForShout(context,context.getString(R.string.app_name),msg,bundle,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }
    private void shoutCommentLikeHandelar(Context context, int message, Bundle bundle)
    {
       String msg;
       msg = nickName.trim() + " " + context.getText(message);
       showPushNotificationForShout(context,context.getString(R.string.app_name),msg,bundle,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }

	private void shoutCommentedCommentHandelar(Context context)
    {
	    String msg;

	    msg = context.getText(R.string.notification__commented_shout_you_commented_in).toString();
        // Each placeholder is replaced only when it is present, so shoutOwnerNickName is read only
        // if the text holds the second marker. For a text such as "[nn1] answered [nn2]" with Ann
        // and Bo, the result is "Ann answered Bo".
        if(msg.contains("[nn1]"))
            msg = msg.replace("[nn1]",nickName.trim());
	    if(msg.contains("[nn2]"))
            msg = msg.replace("[nn2]",shoutOwnerNickName.trim());

	    showPushNotificationForShout(context,context.getString(R.string.app_name),msg,extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }


    private void shoutCommentHandelar(Context context)
    {
       String msg;
       msg = nickName.trim()+ " " + context.getText(R.string.notification_commented_your_shout);
       showPushNotificationForShout(context,context.getString(R.string.app_name),msg,extras,FcsKeys.NOTIFICATION_ID_SHOUT_COMMENT);
    }
    /**
     * Hug and like on a shout differ only in the resource text and the id constant passed on; both
     * are built as nickname, space, resource text.
     */
    private void shoutHuggedHandelar(Context context, int message, Bundle bundle)
    {
        String msg;
        msg = nickName.trim()+ " " + context.getText(message);
        showPushNotificationForShout(context,context.getString(R.string.app_name),msg,bundle,FcsKeys.NOTIFICATION_ID_HUGGED);
    }
    private void shoutLikeHandelar(Context context, int message, Bundle bundle)
    {
       String msg;
       msg = nickName.trim() + " " + context.getText(message);
       showPushNotificationForShout(context,context.getString(R.string.app_name),msg,bundle,FcsKeys.NOTIFICATION_ID_LIKED);
    }

    private void freeFormatHandelar(Context context,  Bundle bundle)
    {
        String msg;
        // If no free-format overload has run yet, msg is null here.
        msg = freeMsg;
        // fixed notification id: a newer free-format message replaces the shown one
        showPushNotificationForFreeFormat(context,context.getString(R.string.app_name), msg, bundle, FcsKeys.NOTIFICATION_FREE_FORMAT);
    }

    //Profile visit notification
    private void showPushNotificationForViewedProfile(Context context,String title,String message,Bundle gcmExtras)
    {
        // Each builder starts with this gate. When push notifications are switched off in
        // preferences, nothing is posted and neither counter advances, because both are used only
        // after this return.
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel with an id that already exists
        // leaves that channel in place, so repeating this on every push does not create a
        // duplicate.
        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannelDetails.whoViewMyProfile(context),NotificationChannelDetails.whoViewMyProfile(context), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NotificationChannelDetails.whoViewMyProfile(context));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        // The whole payload travels as one bundle extra under NOTIFICATION_EXTRA, for
        // MainPageActivity to unpack.
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainPageActivity in the
        // task instead of stacking another one on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A new request code for each notification keeps every PendingIntent distinct. With a
        // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier ones, because
        // extras are not part of PendingIntent identity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder's sound applies below API 26; from API 26 the channel's sound is used
        // instead.
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        // The delete broadcast uses one fixed request code with FLAG_CANCEL_CURRENT, so each build
        // cancels the previous delete PendingIntent and makes a new one.
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // BigTextStyle shows the full message when expanded and setContentText gives the collapsed
        // line, while auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        NotificationChannelDetails.whoViewMyProfile(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(NotificationChannelDetails.whoViewMyProfile(context))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        // The id comes from the persisted counter, so each notification takes a new slot and none
        // replaces another.
        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());
    }

    private void showPushNotificationForPoint(Context context, String message, Bundle gcmExtras ,int kindOfNotification)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.app_name),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.app_name));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent;

        notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("pointRedemption",gcmExtras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle("point redeemed")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(context.getString(R.string.app_name))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());

    }
    private void showPushNotificationFroMessage(Context context,String title,String message,Bundle gcmExtras)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannelDetails.message(context),NotificationChannelDetails.message(context), NotificationManager.IMPORTANCE_DEFAULT);
            // With the channel sound cleared, notifications on this channel are silent from API
            // 26, whatever sound the builder sets.
            notificationChannel.setSound(null,null);
            notificationChannel.setDescription(NotificationChannelDetails.message(context));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        NotificationChannelDetails.message(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(NotificationChannelDetails.message(context))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());
    }

    private void showPushNotificationFroMessageWithSound(Context context,String title,String message,Bundle gcmExtras)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            // Same as showPushNotificationFroMessage, except that the channel is created with its
            // default sound when this call creates it first.
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannelDetails.message(context),NotificationChannelDetails.message(context), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NotificationChannelDetails.message(context));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        NotificationChannelDetails.message(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(NotificationChannelDetails.message(context))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());
    }
    //Not Chat Notification
    private void showPushNotificationForShout(Context context, String title, String message, Bundle gcmExtras ,int kindOfNotification)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            // Likes, hugs and comments on shouts all share this one shout channel.
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannelDetails.shout(context),NotificationChannelDetails.shout(context), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NotificationChannelDetails.shout(context));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        NotificationChannelDetails.shout(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(NotificationChannelDetails.shout(context))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());
    }

    //not Chat and not Shout
    private void showPushNotificationForPictureApproval(Context context, String message, Bundle gcmExtras)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.app_name),context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.app_name));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        // Accepted and rejected pictures carry the same literal messageType tag alongside the
        // payload, for MainPageActivity to read.
        notificationIntent.putExtra("messageType","10&11");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle("Picture Approval")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(context.getString(R.string.app_name))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        mNotificationManager.notify(setAndGetNotificationCounter(context), mBuilder.build());
    }


    //not Chat, not Shout and not picture
    private void showPushNotificationForFreeFormat(Context context, String title, String message, Bundle gcmExtras ,int kindOfNotification)
    {
        if(!UserPreferences.isPushNotificationOn(context))return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >=26)
        {
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.app_name),context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.app_name));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(context, MainPageActivity.class);
        notificationIntent.putExtra("NOTIFICATION_EXTRA",gcmExtras);
        // Tags the intent with the free-format type so the activity can tell it apart from the
        // other payloads, which share the NOTIFICATION_EXTRA key.
        notificationIntent.putExtra("messageType",FcsKeys.MESSAGETYPE_FREE_FORMAT);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_number++, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationClearedIntent = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent clearNotificationContentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), FcsKeys.NOTIFICATION_DELTE_REQUEST, notificationClearedIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,
                        context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(uriSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(context.getString(R.string.app_name))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(clearNotificationContentIntent);
        // This post uses the id passed in, so the persisted counter does not advance for
        // free-format messages.
        mNotificationManager.notify(kindOfNotification, mBuilder.build());
    }

    private int getNotificationIcon() {
        // The white icon is chosen from Lollipop on, where small icons are drawn as a silhouette
        // from their alpha channel.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.fcs_white : R.drawable.frenlub_logo_notification;
    }

    /**
     * Reads, increments and stores the counter before returning it, so the id is one more than the
     * stored value; a stored 41 is saved as 42 and 42 is returned. The long is cast to int, so
     * beyond Integer.MAX_VALUE the ids wrap to negative values.
     */
    private int setAndGetNotificationCounter(Context c)
    {
        long currentCount = UserPreferences.getNotificationCounter(c);
        currentCount++;
        UserPreferences.setNotificationCounter(c,currentCount);
        return (int)currentCount;
    }

}
