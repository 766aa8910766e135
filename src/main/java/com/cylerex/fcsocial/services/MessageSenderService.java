/*
 * Sends locally queued outgoing chat messages to the server from a background polling thread and
 * writes each server reply back to the local database. onStartCommand starts a thread that keeps
 * looping while running is set and it is still the current pollThread. Each pass loads pending
 * messages, hands them to submitMessageToServerAndUpdateLocalDB, then sleeps for the configured
 * interval. Messages are routed by content type: gifts go through sendGift, images and drawings
 * are uploaded before they are submitted, and all other types are submitted directly. A reply with
 * result 2 shows a toast and clears running, which ends polling until the service is started
 * again.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.utils.AppConstant;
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

public class MessageSenderService extends Service {

    private static final String TAG = MessageSenderService.class.getName();
    /**
     * Shared by the main thread and the poller, and volatile so both see changes. It is set by
     * onStartCommand and cleared by onDestroy or by a result-2 reply. Once it is cleared, the loop
     * exits at its next check.
     */
    private volatile boolean running;
    /**
     * Holds the current poller. The loop compares this field with itself, so a thread that has
     * been replaced stops at its next pass.
     */
    private volatile Thread pollThread;
    /**
     * Created in onCreate, so it is bound to the main looper. Toasts posted through it from the
     * poller therefore run on the main thread.
     */
    Handler handler;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        handler = new Handler();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start call spawns a polling thread only when none is running; a thread that is no
        // longer the current poller exits at its next check.
        if (running) {
            return super.onStartCommand(intent, flags, startId);
        }
        running = true;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Poll the local DB for pending messages once per second
                while(running && pollThread == Thread.currentThread()) {
                    List<Message> messages = DBRequestHandler.getPendingMessages();
                    submitMessageToServerAndUpdateLocalDB(messages);
                    try {
                        Thread.sleep(AppConstant.MESSAGE_SENDING_SERVICE_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pollThread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the batch in list order and stops at the first message whose reply has result 2,
     * leaving the remaining messages untouched. Any exception, such as an unparsable gift id or a
     * missing reply field, ends the batch and is only printed. Because running stays set in that
     * case, polling continues.
     */
    private void submitMessageToServerAndUpdateLocalDB(List<Message> messages) {

        try {
            for (Message message : messages) {
                // Messages whose chat session id is 0 or negative are skipped and send no UI
                // broadcast.
                if (message.getCsId() <= 0) {
                    continue;
                } else if (isaGift(message.getContentType())) {
                        // The gift id is held in the message text. Integer.parseInt therefore
                        // throws on non-numeric text, and that exception ends the batch in the
                        // outer catch.
                        SendGiftResponse sendGiftResponse = ServerRequestHandler.sendGift(UserPreferences.getToken(getApplicationContext()), Integer.parseInt(message.getMessage()), message.getCsId(), message.getDrawKeyword(), message.getTime(),message.getMessageDupid());
                        if (!checkAndProcessGiftObject(message, sendGiftResponse)) {
                            running = false;
                            return;
                        }
                } else if (isAnImage(message.getContentType()) || isaDrawing(message.getContentType())) {
                    // The trimmed message text is sent as the only media entry. If the upload
                    // result is not 1, nothing is submitted, but the UI broadcast below still
                    // fires.
                    UploadMediaResponse uploadMediaResponse = ChatRequestHandler.uploadMedia(UserPreferences.getToken(getApplicationContext()), message.getCsId(), 0, new String[]{message.getMessage().trim()});
                    if (uploadMediaResponse.getResult() == 1) {
                        // The returned media value replaces the text and is saved locally before
                        // the submit. The local row keeps it even if the submit then fails.
                        message.setMessage(uploadMediaResponse.getMedia());
                        updateMessageContentToLocalDb(message);
                        if (!checkAndProcessObject(message, ChatRequestHandler.submitMessage(UserPreferences.getToken(getApplicationContext()), message))) {
                            running = false;
                            return;
                        }
                    }
                } else if (isDrawGameCorrectGuess(message.getContentType())) {
                    // A correct guess is sent to the server as a normal message
                    message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
                    JSONObject chatMessageServerResponse = ChatRequestHandler.submitMessage(UserPreferences.getToken(getApplicationContext()), message);
                    // Restores the original type right after the submit, so the Message object
                    // leaves this branch unchanged apart from server processing.
                    message.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS);
                    if (!checkAndProcessObject(message,chatMessageServerResponse)) {
                        running = false;
                        return;
                    }
                }
               else if (!checkAndProcessObject(message, ChatRequestHandler.submitMessage(UserPreferences.getToken(getApplicationContext()), message))) {
                    running = false;
                    return;
                }
                // Sent once for each handled message so the conversation screen reloads.
                Intent intent = new Intent("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Returns false only when result is "2". A null reply or any other result returns true, so the
     * batch continues. For result "1" the reply must hold msgid and datetime; if either is
     * missing, getLong throws JSONException and the caller's catch ends the batch.
     */
    private boolean checkAndProcessObject(Message message, JSONObject chatMessageServerResponse) throws JSONException {

        if (chatMessageServerResponse != null) {
            if (TaskUtils.isEqual(chatMessageServerResponse.getString("result"), "1")) {
                Log.d(TAG,"message sent for " + message.getMsgId());
                long messageId = chatMessageServerResponse.getLong("msgid");
                checkAndUpdateDeliveryStatus(messageId,message,chatMessageServerResponse.getLong("datetime"));
                // The stored last id only moves forward. For example, a reply id of 120 with a
                // stored 150 leaves 150 in place.
                if (messageId > UserPreferences.getLastMsgId(getApplicationContext())) {
                    UserPreferences.setLastMsgId(getApplicationContext(), messageId);
                }
                return true;
            } else if (TaskUtils.isEqual(chatMessageServerResponse.getString("result"), "2")) {

                // Posted through the handler because this code runs on the poller thread.
                handler.post(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.chatsend_result_code_2), Toast.LENGTH_LONG).show());
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same contract as checkAndProcessObject but reads the typed gift reply. A null
     * reply, or any result other than 1 or 2, returns true.
     */
    private boolean checkAndProcessGiftObject(Message message, SendGiftResponse giftServerResponse) {

        if (giftServerResponse != null) {
            if (giftServerResponse.getResult() == 1) {
                long messageId = giftServerResponse.getMsgid();
                checkAndUpdateDeliveryStatus(messageId,message,giftServerResponse.getDatetime());
                if (messageId > UserPreferences.getLastMsgId(getApplicationContext())) {
                    UserPreferences.setLastMsgId(getApplicationContext(), messageId);
                }
                return true;
            } else if (giftServerResponse.getResult() == 2) {

                handler.post(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.chatsend_result_code_2), Toast.LENGTH_LONG).show());
                return false;
            }
        }
        return true;
    }

    private boolean isaGift(Message.MESSAGE_CONTENT_TYPE contentType) {
        return contentType == Message.MESSAGE_CONTENT_TYPE.GIFT;
    }


    /**
     * If a row with the server id already exists, the temporary row is deleted to avoid a
     * duplicate. Otherwise the temporary row is rewritten with the server id, status 4 and the
     * server time.
     */
    private void checkAndUpdateDeliveryStatus(long messageId, Message message, long datetime) {

        if (DBRequestHandler.messageAlreadyExist(messageId)) {
            DBRequestHandler.deleteMessage(message.getTempMessageId());
        } else {
            DBRequestHandler.updateMessageIdAndStatusAndTime(message.getTempMessageId(), messageId, 4, datetime);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the poller finish its current pass and sleep, then exit.
        running = false;
    }
}
