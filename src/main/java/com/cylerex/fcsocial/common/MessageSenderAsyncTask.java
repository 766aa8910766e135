/*
 * Pushes locally stored pending chat messages to the server on a background thread and updates the
 * local database from each reply. doInBackground reads the pending list once and hands it to
 * submitMessageToServerAndUpdateLocalDB, which picks a send path by content type. Gifts go through
 * sendGift, images and drawings are uploaded before they are submitted, and all other messages are
 * submitted directly. Each reply is checked by checkAndProcessObject or checkAndProcessGiftObject,
 * which update the local row and the stored last message id, or clear the running flag when the
 * server answers with result 2. onPostExecute reads that flag to decide whether to notify the
 * caller through MessageSenderCallback or through a broadcast.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.interfaces.MessageSenderCallback;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json2.UploadMediaResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSenderAsyncTask extends CustomAsyncTask<Void, Void, Void> {

    Context context;
    MessageSenderCallback mCallback = null;
    /**
     * Starts true and is cleared only when a reply carries result 2; onPostExecute reads it on the
     * main thread after the loop has ended.
     */
    private boolean running;

    /**
     * The context is kept for the whole run because it supplies the token, the network check, the
     * broadcasts and the toast.
     */
    public MessageSenderAsyncTask(Context context) {
        super(context);
        this.context = context;
        running = true;

        // A context implementing MessageSenderCallback is notified directly when the task finishes;
        // any other context is notified through a broadcast.
        try {
            mCallback = (MessageSenderCallback) context;
        } catch (ClassCastException castException) {
            mCallback = null;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // All pending rows are read once, up front, so messages stored after this read are not in
        // the list that this run sends.
        List<Message> pendingMessages = DBRequestHandler.getPendingMessages();

        submitMessageToServerAndUpdateLocalDB(pendingMessages);

        return null;
    }


    /**
     * running is still true when the loop finished normally, when the network was unavailable and
     * when an exception ended the loop early, so the notification is sent in all of those cases;
     * only a refused message suppresses it.
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        // Only notify when every pending message was accepted.
        if(running) {
            if (mCallback != null) {
                mCallback.onStartMessageSenderAsyncTask();
            } else {
                // This broadcast goes through Context.sendBroadcast rather than
                // LocalBroadcastManager, so a receiver registered only with the local manager will
                // not get it.
                Intent intent = new Intent("data changed");
                intent.putExtra("START_MESSAGE_SENDER_TASK", true);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Messages are handled in list order. A refused reply returns at once, so later messages in
     * the list are left untouched. Any exception, such as a JSONException or a
     * NumberFormatException, is caught below and also ends the loop.
     */
    private void submitMessageToServerAndUpdateLocalDB(final List<Message> pendingMessages) {

        try {
            // With no network nothing is sent, and the method returns without touching the
            // database.
            if (TaskUtils.isNetworkAvailable(context)) {

                for (Message message : pendingMessages) {

                    // Messages without a positive chat session id are skipped and left as they are
                    // in the database.
                    if (message.getCsId() <= 0)
                        continue;


                        /*processing to be done when the message is a gift*/
                        if(isaGift(message.getContentType())) {
                            // The message text is parsed as an integer for the gift request, so
                            // non-numeric text throws NumberFormatException and ends the whole
                            // loop through the outer catch.
                            SendGiftResponse responseObject = ServerRequestHandler.sendGift(UserPreferences.getToken(context), Integer.parseInt(message.getMessage()), message.getCsId(),
                            message.getDrawKeyword(),message.getTime(),message.getMessageDupid());
                            if(!MessageSenderAsyncTask.this.checkAndProcessGiftObject(message, responseObject))
                            {running=false; return;}

                   //  Send broadcast to settings
                        sendBroadcastToSettings();

                    } else if (isAnImage(message.getContentType()) || isaDrawing(message.getContentType())) {

                        /* If the pending message is an image or drawing, push the media to the server first */

                        UploadMediaResponse uploadMediaResponse = ChatRequestHandler.uploadMedia(UserPreferences.getToken(context), message.getCsId(), 0L, new String[]{message.getMessage().trim()});

                        // If the upload result is anything other than 1, the message is not
                        // submitted, stays unchanged in the database and sends no broadcast.
                        if (uploadMediaResponse.getResult() == 1) {
                            message.setMessage(uploadMediaResponse.getMedia());

                            // The uploaded media value is written to the local row before
                            // submission, so the row keeps it even if the submit call later throws
                            // or is refused.
                            updateMessageContentToLocalDb(message);

                            JSONObject responseObject = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);
                            if(!MessageSenderAsyncTask.this.checkAndProcessObject(message, responseObject))
                            {running=false; return;}

                            // Send broadcast to settings
                            this.sendBroadcastToSettings();
                        }

                    } else if (isDrawGameCorrectGuess(message.getContentType())) {
                        /* A DrawGameCorrectGuess message is submitted as MESSAGE_CONTENT_TYPE.NORMAL
                        * and its type is set back to DRAW_GAME_CORRECT_GUESS afterwards.
                        */
                        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);

                        // If submitMessage throws, the line that restores DRAW_GAME_CORRECT_GUESS
                        // is skipped, and the in-memory message keeps NORMAL.
                        JSONObject responseObject = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);

                        /* reset back the message content type as DRAW_GAME_CORRECT_GUESS */
                        message.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS);

                        if(!MessageSenderAsyncTask.this.checkAndProcessObject(message, responseObject))
                        {running=false; return;}

                        // Normal and draw-game messages send this local UI refresh after the reply
                        // check, but gifts and media messages do not.
                        Intent intent = new Intent("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        this.sendBroadcastToSettings();

                    } else {

                        JSONObject responseObject = ChatRequestHandler.submitMessage(UserPreferences.getToken(context), message);
                        if(!MessageSenderAsyncTask.this.checkAndProcessObject(message, responseObject))
                        {running=false; return;}

//                        Ask the conversation UI to refresh
                        Intent intent = new Intent("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

//                        Send broadcast to settings
                        sendBroadcastToSettings();


                    }

                }


            }
        } catch (Exception e) {
            // Any exception ends the whole run here without changing running, so onPostExecute
            // still notifies.
            e.printStackTrace();
        }
    }

    /**
     * Sent after each message whose reply check returned true, including null replies and
     * unrecognised results, because both checks return true for those.
     */
    private void sendBroadcastToSettings() {
        //  Send broadcast to settings
        Intent intentSettings = new Intent("com.cylerex.fcsocial.SETTINGS_PENDING_MSG_RECEIVER");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intentSettings);
    }

    /**
     * Writes the message's current text, which by this point holds the media value from the upload
     * reply, to the row keyed by getMsgId.
     */
    private void updateMessageContentToLocalDb(Message message) {
        DBRequestHandler.updateMessageContent(message.getMsgId(), message.getMessage());

    }

    private boolean isAnImage(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE;
    }

    private boolean isaDrawing(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING;
    }

    private boolean isDrawGameCorrectGuess(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS;
    }


    /**
     * Returns false only for result "2". A null reply, or any result other than "1" and "2",
     * returns true and leaves the local row unchanged. A reply that lacks result, msgid or
     * datetime makes getString or getLong throw JSONException to the caller.
     */
    private boolean checkAndProcessObject(Message message, JSONObject responseObject) throws JSONException {
        if (responseObject != null) {

            String result = responseObject.getString("result");

            if (TaskUtils.isEqual(result, "1")) {

                long serverMessageId = responseObject.getLong("msgid");
                long timeStamp = responseObject.getLong("datetime");

                checkAndUpdateDeliveryStatus(serverMessageId, message, timeStamp);

                // The stored last id only moves forward: with 120 stored, a reply msgid of 118
                // leaves it at 120, while 125 raises it to 125.
                if (serverMessageId > UserPreferences.getLastMsgId(context)) {
                    UserPreferences.setLastMsgId(context, serverMessageId);
                }

            } else if (TaskUtils.isEqual(result, "2")) {
                // Toast.makeText needs a Looper thread, and this method runs from doInBackground,
                // so the toast is shown from the main thread.
                showRefusedToast();
                return false;
            }
        }
        return true;
    }

    /**
     * Both reply checks use this; the text comes from the chatsend_result_code_2 string resource
     * and is shown for Toast.LENGTH_LONG.
     */
    private void showRefusedToast() {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.chatsend_result_code_2), Toast.LENGTH_LONG).show());
    }

    private boolean isaGift(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.GIFT;
    }
    /**
     * Follows the same rules as checkAndProcessObject but reads integer fields from a
     * SendGiftResponse: only result 2 returns false, and a null reply or an unknown result returns
     * true without touching the database.
     */
    private boolean checkAndProcessGiftObject(Message message, SendGiftResponse responseObject) {
        if (responseObject != null) {

            int result = responseObject.getResult();

            if (result == 1) {
                long serverMessageId =  responseObject.getMsgid();
                long timeStamp = responseObject.getDatetime();

                checkAndUpdateDeliveryStatus(serverMessageId, message,timeStamp);

                if (serverMessageId > UserPreferences.getLastMsgId(context)) {
                    UserPreferences.setLastMsgId(context, serverMessageId);
                }

            } else if (result == 2) {
                showRefusedToast();
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps one local row per server msgid. The temporary row is found through getTempMessageId,
     * not getMsgId, and a kept row is given status 4 together with the server timestamp.
     */
    private void checkAndUpdateDeliveryStatus(long serverMessageId, Message message, long timeStamp) {

        if (DBRequestHandler.messageAlreadyExist(serverMessageId)) {
//            A message with this server msgid already exists locally, so delete the temporary one
            DBRequestHandler.deleteMessage(message.getTempMessageId());

        } else
//          Assign the server msgid, status and timestamp to the temporary message
            DBRequestHandler.updateMessageIdAndStatusAndTime(message.getTempMessageId(), serverMessageId, 4, timeStamp);

    }


}
