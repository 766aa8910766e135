/*
 * Turns a push message string into local updates and on-screen notifications. handleMessage parses
 * the bundle's message as JSON, parses the nested content string again to read its type, and calls
 * the matching handler; content without a readable type is shown as free-format text. Each handler
 * re-parses the message for its own fields and may adjust shout counts or store a profile view
 * through DBRequestHandler. A handler may also start a background retrieval task, and then
 * configures the shared PushNotificationHandler with initializeHandler before calling
 * handlePushNotification. The context given at construction is used for preferences, broadcasts
 * and notifications.
 */
package com.cylerex.fcsocial.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylerex.fcsocial.common.asyncTask.NewGiftRetrieverAsyncTask;
import com.cylerex.fcsocial.common.asyncTask.NewMessageRetriverAsyncTask;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines method for parsing the push notification data and
 * generate push notification on task bar.
 */
public class FCMProcessMessage {
	private Context context;
	
	public FCMProcessMessage(Context context){
		this.context = context;
	}
	
	/**
	 * This method is used to parse and handle received notification message
	 * @param bundle
	 */
	protected void handleMessage(Bundle bundle) {
        // An empty bundle skips all parsing, but the data-changed broadcast at the end still goes
        // out.
        if(!bundle.isEmpty()) {
            String mMessage = bundle.getString("message");
            String notificationType;
            boolean parseFreeFormatData = false;
            try {
                // The message is parsed twice: the outer object's content value is a string that
                // itself holds JSON, so it is parsed again to reach type. Any failure here,
                // including content that is not a JSON object or a missing type, sends the message
                // down the free-format path.
                JSONObject notificationData = new JSONObject(mMessage);
                JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
                notificationType = jsonContent.getString("type");
            }catch (Exception e){
                e.printStackTrace();
                notificationType = "";
                parseFreeFormatData = true;
            }

            /*
                Parse free format data (content without a type)
             */
            if (parseFreeFormatData){
                try{
                    // The free-format path reads content as plain text from the outer object; if
                    // the outer string is not JSON either, the message is dropped after the stack
                    // trace.
                    JSONObject jsonContent = new JSONObject(mMessage);
                    String content = jsonContent.getString("content");
                    freeFormatNotification(bundle, content);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            
            /*
               Offline chat message notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
            	notificationType.equals(FcsKeys.MESSAGETYPE_CHAT)) {
                // Every branch tests for a non-empty type first, so the empty type set by the
                // free-format path matches none of them.
                chatMessageNotification(bundle, notificationType);    
            }
            
            /*
                Offline gift message notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_GIFT)){
                giftMessageNotification(bundle, notificationType);
            }
            
            /*
                Picture approval notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_PICTURE_ACCEPT)
                	||TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_PICTURE_REJECT)){
                // Because && binds tighter than ||, the condition reads (non-empty and accept) or
                // (non-empty and reject), so both outcomes reach this one handler.
                pictureApprovalNotification(bundle, notificationType);
            }
            
            /*
                Like shout notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKE)){
                shoutLikedNotification(bundle, notificationType);
            }
            
            /*
                Hug shout notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED)){
                shoutHuggedNotification(bundle, notificationType);
            }
            
            /*
                Comment on shout notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED)){
                shoutCommentNotification(bundle, notificationType);
            }
            
            /*
                Other comment to thread notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU)){
                shoutCommentedOnShoutNotification(bundle, notificationType);
            }
            
            /*
                Like comment notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT)){
                shoutCommentLikedNotification(bundle, notificationType);
            }
            
            /*
                Hug comment notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                	notificationType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT)){
                shoutCommentHuggedNotification(bundle, notificationType);
            }
            /*
                Your Profile notification
             */
            if(TaskUtils.isNotEmpty(notificationType) &&
                    notificationType.equals(FcsKeys.MESSAGETYPE_VIEWED_PROFILE)){
                viewedProfileNotification(bundle, notificationType);
            }
        }
        // notify chat activity to start refreshing adapter
        Intent i = new Intent("data changed");
        // Sent after every call, whether the bundle was empty, parsing failed or no branch
        // matched.
        i.putExtra("chat session message udpated", true);
        context.sendBroadcast(i);
    }
	
	/**
	 * This method is used to process chat message notification
	 * @param bundle
     * @param notificationType
	 */
	private void chatMessageNotification(Bundle bundle, String notificationType) {
		// The message is parsed again here rather than reusing handleMessage's result; each field
		// keeps its default if parsing stops before it.
		String mMessage = bundle.getString("message");
		String qrc = "";
		String mid = "";
		String name = "";
		String text = "";
		// csid stays -1 when parsing stops before it, which also blocks the retrieval below.
		int csid = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			mid = jsonContent.getString("mid");
			// text receives the type value, not a message body.
			text = jsonContent.getString("type");
			csid = Integer.parseInt(jsonContent.getString("csid"));
			// uids is read last, so a non-empty qrc means every earlier field was parsed; an empty
			// qrc drops the notification entirely.
			qrc = jsonContent.getString("uids");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(TaskUtils.isNotEmpty(qrc)) {
			long lastMid = Long.parseLong(mid);
			if (csid > 0){
				// Pre-decrement hands the retriever one less than the received id, e.g. mid "120"
				// gives 119. Retrieval starts only for a positive chat session id.
				startNewMessageRetrievingService(--lastMid);
			}

			// initializeHandler is called before handlePushNotification on the same shared
			// instance each time.
			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, qrc, csid, name, notificationType, text);
			pushNotification.handlePushNotification(context);
            // The sound preference chooses between receiveMsgSound and
            // receiveMsgSoundNotification; exactly one of the two runs.
            if (UserPreferences.isMsgSoundOn(context)) {
                pushNotification.receiveMsgSound(context);
            }
            else{
                pushNotification.receiveMsgSoundNotification(context);
            }
		}
	}

	
	/**
	 * This method is used to process Gift message notification
	 * @param bundle
     * @param notificationType
	 */
	private void giftMessageNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String qrc = "";
		String mid = "";
		String dateTime = "";
		String name = "";
		String text = "";
		int csid = -1;
		int gid = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			mid = jsonContent.getString("mid");
			text = jsonContent.getString("type");
			// Unlike the chat path, csid and gid are read as JSON ints here, and qrc comes from
			// the qrc key instead of uids.
			csid = jsonContent.getInt("csid");
			// qrc is read before datetime and gid, so if either of those is missing the
			// notification still goes out with dateTime empty or gid -1.
			qrc = jsonContent.getString("qrc");
			dateTime = jsonContent.getString("datetime");
			gid = jsonContent.getInt("gid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Gifts whose qrc equals the code from UserPreferences.getQrCode for this user are
		// ignored.
		if(TaskUtils.isNotEmpty(qrc) && !TaskUtils.isEqual(qrc, UserPreferences.getQrCode(context))) {
			// The id is passed unchanged here, whereas the chat path subtracts one.
			long lastMid = Long.parseLong(mid);
			if (csid > 0){
				startNewGIftRetriverService(qrc, lastMid, dateTime, csid, gid);
			}

			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, qrc, csid, name, notificationType, text);
			pushNotification.handlePushNotification(context);
		}
	}
	
	/**
	 * This method is used to process picture approval notification
	 * @param bundle
     * @param notificationType
	 */
	private void pictureApprovalNotification(Bundle bundle, String notificationType) {
		// Only the bundle and type are passed; no fields are parsed here.
		PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
		pushNotification.initializeHandler(bundle, notificationType);
		pushNotification.handlePushNotification(context);
	}
	
	private void freeFormatNotification(Bundle bundle, String text) {
		PushNotificationHandler pushNotifications = PushNotificationHandler.getInstance();
		// The content text is paired with the free-format type, since the parsed type is empty on
		// this path.
		pushNotifications.initializeHandler(bundle, text, FcsKeys.MESSAGETYPE_FREE_FORMAT);
		pushNotifications.handlePushNotification(context);
	}
	
	/**
	 * This method is used to process shout liked notification
	 * @param bundle
     * @param notificationType
	 */
	private void shoutLikedNotification(Bundle bundle, String notificationType) {
		// A single catch of Exception covers parsing, number conversion and the database update,
		// so any failure also skips the notification.
		try {
			String mMessage = bundle.getString("message");
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			String name = jsonContent.getString("nn");
			long shoutId = Long.parseLong(jsonContent.getString("shoutid"));
			
			// The stored like count is raised only for shouts already in the database. It is
			// raised before the self check, so the user's own likes are counted as well.
			if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
			Shout shoutDetail = DBRequestHandler.getShoutDetailById(shoutId);
			shoutDetail.setLikeCount(shoutDetail.getLikeCount() + 1);
			DBRequestHandler.insertOrUpdateShout(shoutDetail);
			}
			// No notification when the liker's nickname matches the logged-in user's.
			if(!TaskUtils.isEqual(name, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())){
				PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
				pushNotification.initializeHandler(bundle, name, shoutId, 0, notificationType);
				pushNotification.handlePushNotification(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * This method is used to process hug notification on a shout
	 * @param bundle
     * @param notificationType
	 */
	private void shoutHuggedNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String name = "";
		// Defaults let the self check and notification run even when JSON parsing fails partway.
		long shoutId = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			shoutId = Long.parseLong(jsonContent.getString("shoutid"));
			
			// As in the like path, the hug count is raised before the self check.
			if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
			Shout shoutDetail = DBRequestHandler.getShoutDetailById(shoutId);
			shoutDetail.setHugCount(shoutDetail.getHugCount() + 1);
			DBRequestHandler.insertOrUpdateShout(shoutDetail);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!TaskUtils.isEqual(name, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())){
			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, name, shoutId, 0, notificationType);
			pushNotification.handlePushNotification(context);
		}
		
	}
	
	/**
	 * This method is used to process shout comment notification
	 * @param bundle
     * @param notificationType
	 */
	private void shoutCommentNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String name = "";
		long shoutId = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			shoutId = Long.parseLong(jsonContent.getString("shoutid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here the self check comes first, so the user's own comments do not raise the stored
		// comment count.
		if (!TaskUtils.isEqual(name, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())){
			if(DBRequestHandler.isShoutIdExistInDB(shoutId))  {
				Shout shoutDetail = DBRequestHandler.getShoutDetailById(shoutId);
				shoutDetail.setCommentCount(shoutDetail.getCommentCount() + 1);
				DBRequestHandler.insertOrUpdateShout(shoutDetail);
			}
			
			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, name, shoutId, 0, notificationType);
			pushNotification.handlePushNotification(context);
		}
	}
	
	/**
	 * This method is used to process others comment notification on current logged in user shout 
	 * @param bundle
     * @param notificationType
	 */
	private void shoutCommentedOnShoutNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String commenterNickName = "";
		String shoutOwnerNickName = "";
		long shoutId = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			commenterNickName = jsonContent.getString("othernn");
			shoutOwnerNickName = jsonContent.getString("ownernn");
			shoutId = Long.parseLong(jsonContent.getString("shoutid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Comments made by the logged-in user produce neither a count change nor a notification.
		if (!TaskUtils.isEqual(commenterNickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
			// The count is not increased when the logged-in user owns the shout, but the
			// notification is still shown.
			if (!TaskUtils.isEqual(shoutOwnerNickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
				if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
					Shout shoutDetail = DBRequestHandler.getShoutDetailById(shoutId);
					shoutDetail.setCommentCount(shoutDetail.getCommentCount() + 1);
					DBRequestHandler.insertOrUpdateShout(shoutDetail);
				}
			}

			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			// Both nicknames reach the handler, unlike the single-name calls used by the other
			// shout handlers.
			pushNotification.initializeHandler(bundle, commenterNickName, shoutOwnerNickName, shoutId,0, notificationType);
			pushNotification.handlePushNotification(context);
		}
		
	}
	
	/**
	 * This method is used to process like comment notification
	 * @param bundle
     * @param notificationType
	 */
	private void shoutCommentLikedNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String name = "";
		long shoutId = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			shoutId = Long.parseLong(jsonContent.getString("shoutid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Comment likes change no stored counts; only a notification is raised, and only for other
		// users.
		if(!TaskUtils.isEqual(name, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())){
			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, name, shoutId, 0, notificationType);
			pushNotification.handlePushNotification(context);
		}
		
	}
	
	/**
	 * This method is used to process hug comment notification
	 * @param bundle
     * @param notificationType
	 */
	private void shoutCommentHuggedNotification(Bundle bundle, String notificationType) {
		String mMessage = bundle.getString("message");
		String name = "";
		long shoutId = -1;
		try {
			JSONObject notificationData = new JSONObject(mMessage);
			JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
			name = jsonContent.getString("nn");
			shoutId = Long.parseLong(jsonContent.getString("shoutid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Like comment likes, comment hugs only raise a notification and leave the database
		// untouched.
		if(!TaskUtils.isEqual(name, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())){
			PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
			pushNotification.initializeHandler(bundle, name, shoutId, 0, notificationType);
			pushNotification.handlePushNotification(context);
		}
	}

    /**
     * This method is used to notify that profile is being viewed by other user.
     * @param bundle
     * @param notificationType
     */
    private void viewedProfileNotification(Bundle bundle, String notificationType){
        String mMessage = bundle.getString("message");
        String profileToken = "";
        String nickName = "";
        String qrc = "";
        try {
            JSONObject notificationData = new JSONObject(mMessage);
            JSONObject jsonContent = new JSONObject(notificationData.getString("content"));
            nickName = jsonContent.getString("nn");
            qrc = jsonContent.getString("qrc");
            profileToken = jsonContent.getString("pToken");
            // The viewer is stored only after nn, qrc and pToken all parse, stamped with the
            // current system time as a decimal string.
            DBRequestHandler.insertViewedUserProfile(qrc, profileToken, nickName, Long.toString(TaskUtils.getCurrentSystemTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The notification check still runs after a parse failure, using whichever fields were
        // read before it.
        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler pushNotification = PushNotificationHandler.getInstance();
            pushNotification.initializeHandler(bundle, nickName, qrc, profileToken, notificationType);
            pushNotification.handlePushNotification(context);
        }
    }

	private void startNewMessageRetrievingService(long msgId){
		// Each call builds and starts a fresh task for the given message id.
		NewMessageRetriverAsyncTask newMessageRetriverAsyncTask = new NewMessageRetriverAsyncTask(context, msgId);
		newMessageRetriverAsyncTask.execute();
	}

	private void startNewGIftRetriverService(String qrCode, long msgId, String timeStamp, int csid, int gid){
		// The sender code, message id, timestamp, chat session id and gift id pass through
		// unchanged.
		NewGiftRetrieverAsyncTask newGiftRetriverAsyncTask = new NewGiftRetrieverAsyncTask(context, qrCode, msgId, timeStamp, csid, gid);
		newGiftRetriverAsyncTask.execute();
	}
}
