/*
 * A started service that pulls new messages for local chat sessions from the server into the local
 * database, one session at a time. Session ids are queued when the service is created, when an
 * intent names a single session (queued first), and when an intent asks for the whole list. A
 * single worker thread drains the queue. For each session it requests the messages after the last
 * stored id, inserts the unseen ones or updates the id of a message matched by session and
 * timestamp, and then broadcasts "data changed" so screens can refresh.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionsMessageRetrieverService extends Service {
    private final String TAG = getClass().getName();
    /**
     * A thread-safe deque, because ids are added on the main thread while the worker thread
     * removes them.
     */
    LinkedBlockingDeque<Integer> chatSessionsQueue = new LinkedBlockingDeque<>();
    private String sessionToken;
    private Thread thread;
    private Intent updateIntent;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once and reused for every refresh broadcast this service sends.
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);

        // On creation, every session id the local query returns is queued before any start command
        // arrives.
        List<Integer> chatSessions = DBRequestHandler.getChatSessionIdList(true);
        if (chatSessions.size() > 0) {
            chatSessionsQueue.addAll(chatSessions);
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no ids to add, and the worker is not started.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.hasExtra("chat session id")) {
            int chatSessionId = intent.getIntExtra("chat session id", -1);
            // Put at the front so that a session requested explicitly is fetched before those
            // already waiting.
            chatSessionsQueue.addFirst(chatSessionId);
        }
        if (intent.hasExtra("chatListMessageRetrieve")) {
            boolean chatListMessageRetrieve = intent.getBooleanExtra("chatListMessageRetrieve", false);
            if (chatListMessageRetrieve) {
                List<Integer> chatSessions = DBRequestHandler.getChatSessionIdList(true);
                chatSessionsQueue.addAll(chatSessions);
            }
        }

        // Only one worker runs at a time; ids added while it runs are picked up by its loop, and a
        // new thread is started only after it has finished.
        if (!isThreadRunning(thread)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends as soon as the queue is empty, and a later start command
                    // starts a new worker.
                    while (!chatSessionsQueue.isEmpty()) {
                        retrieveChatSessionMessageFromServer(chatSessionsQueue.remove());
                    }
                }
            });
            thread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isThreadRunning(Thread thread) {

        if (thread == null) {
            return false;
        }
        return thread.isAlive();

    }

    private void retrieveChatSessionMessageFromServer(int mCsId) {
        // The token is re-read for each session, so a login change takes effect on the next
        // session processed.
        sessionToken = UserPreferences.getToken(getApplicationContext());
        long lastMessageId = DBRequestHandler.getLastMessageId(mCsId);
        // Asks only for messages after the newest one stored; for example, if the last local id is
        // 41, the request starts at 42.
        JSONObject jsonObject = ChatRequestHandler.getMessage(sessionToken, mCsId, lastMessageId + 1);
        Log.d(TAG, "chat session response " + jsonObject);


        if (jsonObject != null) {
            try {
                if (jsonObject.has("chatslist")) {
                    JSONArray chatSessionMessage = jsonObject.getJSONArray("chatslist");

                    // A missing or empty message list ends this session without a broadcast.
                    if (!isValidChatSessions(chatSessionMessage)) {
                        return;
                    }

                    boolean storedToLocalDb = false;
                    boolean updateMid = false;
                    for (int i = 0; i < chatSessionMessage.length(); i++) {
                        if (chatSessionMessage.get(i) != JSONObject.NULL) {
                            final JSONObject element = chatSessionMessage.getJSONObject(i);
                            final String message = element.getString("message");
                            // The value is not kept; the call only requires the key, because a
                            // missing keyword throws JSONException and abandons the rest of this
                            // batch.
                            element.getString("keyword");
                            final long msgId = element.getLong("mid");
                            // The datetime arrives as a string and is parsed to a long; a
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            final Long timeStamp = Long.parseLong(element.getString("datetime"));
                            final String dupId = element.getString("dupid");
                            final String senderEmail = element.getString("userid");
                            final int messageStatus = getMessageStatus(element);
                            Log.d("CSMsgRetrieverService", " messageStatus=" + messageStatus);
                            final int status = messageStatus;
                            final int messageContentType = getMessageContentType(element);
                            // Unknown server ids are inserted; a known id whose session and
                            // timestamp also match a local message has that local message's id
                            // rewritten to the server id.
                            if (!DBRequestHandler.messageAlreadyExist(msgId)) {
                                storedToLocalDb = DBRequestHandler.insertMessage(msgId, senderEmail, mCsId, message, status + "", timeStamp, messageContentType, element.toString(), dupId);
                            } else if (DBRequestHandler.messageAlreadyExistCheckByTime(mCsId, timeStamp)) {
                                Message localMessage = DBRequestHandler.getMessageByTime(mCsId, timeStamp);
                                long localMId = localMessage.getMsgId();
                                updateMid = DBRequestHandler.updateMessageId(localMId, msgId);
                            }

                        }

                    }
                    // A broadcast goes out only when the flags report a stored or updated message.
                    if ((storedToLocalDb || updateMid)) {
                        getApplicationContext().sendBroadcast(updateIntent);
                        Log.d(TAG, "UI refresh broadcast sent");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isaGiftContent(int contentType) {
        return Message.MESSAGE_CONTENT_TYPE.GIFT.ordinal() == contentType;
    }

    private int getMessageContentType(JSONObject msgJsonObject) throws JSONException {
        int msgContentType = msgJsonObject.getInt("content_type");
        // Negative content types are clamped to 0; for example, -3 is stored as 0.
        if (msgContentType < 0) {
            msgContentType = 0;
        }
        return msgContentType;
    }

    private boolean isValidChatSessions(JSONArray chatSessions) {
        if (chatSessions == null) {
            return false;
        }
        return chatSessions.length() > 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service stopping");
        // Clearing the queue makes a running worker stop after its current session.
        if (chatSessionsQueue != null) {
            chatSessionsQueue.clear();
        }

        if (isThreadRunning(thread)) {
            thread.interrupt();
        }
    }

    /**
     * Finds this user's delivery status in statuslist by matching the userid to the stored email,
     * ignoring surrounding spaces. It returns -1 when the list is absent or no entry matches, and
     * also when the first non-null entry or the stored email is empty.
     */
    private int getMessageStatus(JSONObject object) throws JSONException {
        int result = -1;
        if (object.has("statuslist")) {
            final JSONArray elements = object.getJSONArray("statuslist");
            for (int index = 0; index < elements.length(); index++) {
                if (!elements.isNull(index)) {
                    final JSONObject element = elements.getJSONObject(index);
                    String email = element.getString("userid");
                    String localEmail = UserPreferences.getEmail(getApplicationContext());
                    if (TaskUtils.isEmpty(email) || TaskUtils.isEmpty(localEmail)) {
                        return result;
                    }
                    if (TaskUtils.isEqual(email.trim(), localEmail.trim())) {
                        result = element.getInt("status");
                        break;
                    }
                }
            }
        }
        return result;
    }


}
