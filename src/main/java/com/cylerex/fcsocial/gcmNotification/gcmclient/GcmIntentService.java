/*
 * Processes each push message handed over by GcmBroadcastReceiver, on the IntentService worker
 * thread. onHandleIntent parses the nested JSON in the "message" extra to find a type, then routes
 * the message to one handler per type. Most handlers re-parse the same JSON for their own fields
 * and may adjust cached shout counts or stored records through DBRequestHandler. Most of them also
 * skip the notification when the sender's nickname matches the logged-in user. Each notification
 * goes through the shared PushNotificationHandler singleton, which every handler initializes with
 * that message's data right before calling handlePushNotification. The wake lock taken by the
 * receiver is released once dispatch returns.
 */
package com.cylerex.fcsocial.gcmNotification.gcmclient;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.gcmNotification.PushNotificationHandler;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService
{
	public static final String TAG = GcmIntentService.class.getName();
	NotificationCompat.Builder builder;

	public GcmIntentService()
	{
		// The name given to IntentService names its worker thread. Intents are handled one at a
		// time on that thread, so the handlers here run off the main thread and never overlap.
		super("GcmIntentService");
	}

	/**
	 * This method processes the push notifications sent from GCM server and
	 * dispatches them by their type
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{

		Bundle extras = intent.getExtras();
		// An empty Bundle skips all dispatch and goes straight to releasing the wake lock.
		if(!extras.isEmpty())
		{  // has effect of unparcelling Bundle
			
			String msg = extras.getString("message");
			String type = "";
			boolean shouldHandleFreeFormat = false;
			// The payload has two levels: the "message" extra is a JSON object whose "content"
			// field is a string holding another JSON object with "type". For example
			// {"content":"{\"type\":\"...\"}"} yields that type. If content is plain text, such as
			// {"content":"Hello"}, the inner parse throws and the message is treated as
			// free-format.
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String content = jsonObject.getString("content");
				JSONObject jsonContent = new JSONObject(content);
			    type = jsonContent.getString("type");
			} catch(Exception e){
				e.printStackTrace();
				shouldHandleFreeFormat = true;
			}
			
						
			// Free-format handling re-parses only the outer level and passes the raw content text
			// on as the body. If even the outer JSON is invalid, the message is dropped after the
			// stack trace. Otherwise the type selects exactly one handler, and a type that matches
			// none of them, or an empty one, produces no notification.
			if(shouldHandleFreeFormat) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					String content = jsonObject.getString("content");
					this.freeFormatNotification(extras, content, FcsKeys.MESSAGETYPE_FREE_FORMAT);
				} catch(Exception e){
					e.printStackTrace();
				}
				
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_CHAT)) {
				this.chatMessageNotification(extras, type);
			} else if((TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_PICTURE_ACCEPT)) || (TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_PICTURE_REJECT))) {
				this.pictureApprovalNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals("points_message")) {
				this.pointMessageNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKE)) {
				this.shoutLikedNotification(extras, type);
			}else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED)) {
				this.shoutHuggedNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED)) {
				this.shoutCommentNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU)) {
				this.shoutCommentedOnShoutNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT)) {
				this.shoutCommentLikedNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT)) {
				this.shoutCommentHuggedNotification(extras, type);
			} else if(TaskUtils.isNotEmpty(type) && type.equals(FcsKeys.MESSAGETYPE_VIEWED_PROFILE)) {
				this.viewedProfileNotification(extras, type);
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	/**
	 * Reads nickname "nn", message id "mid", "type", the integer "csid" and "uids" from the inner
	 * JSON. A JSONException part-way leaves the later fields at their defaults. In particular, a
	 * missing "uids" stays empty, and then nothing further happens.
	 */
	private void chatMessageNotification(Bundle extras, String type) {
		String uids = "";
		String message = extras.getString("message");
		int isInitatedChat = -1;
		String notificationType = "";
		String nickNAme = "";
		String messageID = "";
		try {	
			JSONObject msg = new JSONObject(message);
			JSONObject jsonObj = new JSONObject(msg.getString("content"));
			nickNAme = jsonObj.getString("nn");
			messageID = jsonObj.getString("mid");
			notificationType = jsonObj.getString("type");
			// csid arrives as a string and is parsed to an int; only values above zero start
			// message retrieval below.
			isInitatedChat = Integer.parseInt(jsonObj.getString("csid"));
			uids = jsonObj.getString("uids");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("ddtt", "GCM msg:  " + message);

        Log.d(TAG, "received extras.toString " + extras.toString());
		if (TaskUtils.isNotEmpty(uids)) {

            Log.d(TAG, "extras.getString(FcsKeys.NOTIFICATION_MID) = " + messageID);
			long messageId = Long.parseLong(messageID);
            Log.d(TAG, "messageID = " + messageId);
			/**
			 * if isInitiatiedChat > 0 then retrieve new messages from the New Message Retrieval API
			 * */

			if (isInitatedChat > 0) {
				// Retrieval starts one below the pushed id, so a mid of 500 passes 499 to
				// NewMessageRetrieverService.
				startNewMessageRetrievingService(messageId - 1);
			}
			
			
			// The handler is one instance shared by every branch, so initializeHandler is called
			// right before handlePushNotification to load this message's values into it.
			PushNotificationHandler pushNotificationHandler = PushNotificationHandler
					.getInstance();
			// type is the dispatch type from onHandleIntent, while notificationType is the same
			// "type" field re-read here; both are passed.
			pushNotificationHandler.initializeHandler(extras, uids, isInitatedChat, nickNAme, type, notificationType);
            Log.d(TAG, "after  initializeHandler " + isInitatedChat);

			pushNotificationHandler.handlePushNotification(getApplicationContext());
			Log.d(TAG, "after handlePushNotification " + isInitatedChat);
		}

	}
	
	
	/**
	 * Picture accept and reject messages share this path. The handler receives only the extras and
	 * the dispatch type, and that type tells the two apart.
	 */
	private void pictureApprovalNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String messageType = "";
		try {	
			JSONObject msg = new JSONObject(message);
			JSONObject jsonObj = new JSONObject(msg.getString("content"));
			messageType = jsonObj.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());

	}
	
	/**
	 * Used for messages whose content isn't JSON. The raw content text becomes the notification
	 * body, and the type is FcsKeys.MESSAGETYPE_FREE_FORMAT.
	 */
	private void freeFormatNotification(Bundle extras, String messageBody, String type) {
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, messageBody, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
	}
	
	/**
	 * Unlike the other handlers, this one reads "uids" and "nickname" straight from the Bundle
	 * rather than from the JSON in "message". uids defaults to an empty string, and 0 and an empty
	 * notification type fill the remaining arguments.
	 */
	private void pointMessageNotification(Bundle extras, String type) {
		String uids = extras.getString("uids", "");
		Log.d(TAG, "received point extras.toString " + extras.toString());
		String nickname = extras.getString("nickname");
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler
				.getInstance();
		pushNotificationHandler.initializeHandler(extras, uids, 0, nickname, type, "");

		pushNotificationHandler.handlePushNotification(getApplicationContext());
		
	}
	
	/**
	 * Everything, including the count update, sits inside one catch-all, so any parse failure
	 * skips both the local update and the notification.
	 */
	private void shoutLikedNotification(Bundle extras, String type) {
		try {
			String message = extras.getString("message");
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			String nickName = messageJson.getString("nn");
			Log.d("qqqq", "after nn" );
			long shoutId = Long.parseLong(messageJson.getString("shoutid"));
			// The cached like count is raised only when the shout already exists locally; for
			// example, a stored count of 4 becomes 5. Unknown shout ids are not inserted.
			if(DBRequestHandler.isShoutIdExistInDB(shoutId)) {
				Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
				shout.setLikeCount(shout.getLikeCount() + 1);
				DBRequestHandler.insertOrUpdateShout(shout);
			}

			// No notification is shown when the liker's nickname equals the logged-in user's, so
			// users are not notified of their own likes.
			if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
			PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
			pushNotificationHandler.initializeHandler(extras, nickName, shoutId, 0, type);
			pushNotificationHandler.handlePushNotification(getApplicationContext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works like the like handler but for hug counts, and only JSONException is caught. After a
	 * parse failure nickName stays empty and shoutId stays -1, and the nickname check still runs
	 * with those defaults.
	 */
	private void shoutHuggedNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String nickName = "";
		long shoutId = -1;
		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("nn");
			shoutId = Long.parseLong(messageJson.getString("shoutid"));
			if(DBRequestHandler.isShoutIdExistInDB(shoutId)) {
				Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
				shout.setHugCount(shout.getHugCount() + 1);
				DBRequestHandler.insertOrUpdateShout(shout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, shoutId, 0, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}
	
	/**
	 * Here the comment count rises only when the commenter isn't the logged-in user. The like and
	 * hug handlers, by contrast, update their counts before that check.
	 */
	private void shoutCommentNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String nickName = "";
		long shoutId = -1;
		
		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("nn");
			shoutId = Long.parseLong(messageJson.getString("shoutid"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
		if(DBRequestHandler.isShoutIdExistInDB(shoutId)) {
			Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
			shout.setCommentCount(shout.getCommentCount() + 1);
			DBRequestHandler.insertOrUpdateShout(shout);
		}
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, shoutId, 0, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}
	
	/**
	 * Reads "othernn" into nickName and "ownernn" into nickNameOfShoutOwner, and passes both to
	 * the handler.
	 */
	private void shoutCommentedOnShoutNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String nickName = "";
		String nickNameOfShoutOwner = "";
		long shoutId = -1;

		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("othernn");
			nickNameOfShoutOwner = messageJson.getString("ownernn");
			shoutId = Long.parseLong(messageJson.getString("shoutid"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		// Whether a notification is shown depends only on nickName differing from the logged-in
		// user. The local comment count is additionally left unchanged when the logged-in user's
		// nickname equals the owner's.
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
			if(!TaskUtils.isEqual(nickNameOfShoutOwner, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
				if(DBRequestHandler.isShoutIdExistInDB(shoutId)) {
					Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
					shout.setCommentCount(shout.getCommentCount() + 1);
					DBRequestHandler.insertOrUpdateShout(shout);
				}
			}
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, nickNameOfShoutOwner, shoutId, 0, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}
	
	/**
	 * Comment like messages change no cached counts; they only notify, and the notification is
	 * skipped when nn matches the logged-in user.
	 */
	private void shoutCommentLikedNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String nickName = "";
		long shoutId = -1;
		
		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("nn");
			shoutId = Long.parseLong(messageJson.getString("shoutid"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, shoutId, 0, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}
	
	/**
	 * Follows the same flow as shoutCommentLikedNotification and differs only in the dispatch type
	 * passed through.
	 */
	private void shoutCommentHuggedNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String nickName = "";
		long shoutId = -1;
		
		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("nn");
			shoutId = Long.parseLong(messageJson.getString("shoutid"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, shoutId, 0, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}
	
	/**
	 * Stores the viewer's nickname, qrc and pToken, with the current system time as a string, via
	 * insertViewedUserProfile. The insert sits inside the try, so a missing field skips the
	 * recording, but the notification check still runs with whatever fields were read.
	 */
	private void viewedProfileNotification(Bundle extras, String type) {
		String message = extras.getString("message");
		String qrc = "";
		String pToken = "";
		String nickName = "";
		
		try {
			JSONObject jsonObj = new JSONObject(message);
			JSONObject messageJson = new JSONObject(jsonObj.getString("content"));
			nickName = messageJson.getString("nn");
			qrc = messageJson.getString("qrc");
			pToken = messageJson.getString("pToken");
			DBRequestHandler.insertViewedUserProfile(qrc, pToken, nickName, Long.toString(TaskUtils.getCurrentSystemTime()));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		if(!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(getApplicationContext()).getNickName())) {
		PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
		pushNotificationHandler.initializeHandler(extras, nickName, qrc, pToken, type);
		pushNotificationHandler.handlePushNotification(getApplicationContext());
		}
	}

	/**
	 * This method init new message retrieval intent
	 */
	private void startNewMessageRetrievingService(long messageId) {
		// Builds the intent through NewMessageRetrieverService.getNewInstance and starts it as a
		// separate service, apart from this service's intent queue.
		Intent intent = NewMessageRetrieverService.getNewInstance(getApplicationContext(), messageId);
		startService(intent);
	}
}
