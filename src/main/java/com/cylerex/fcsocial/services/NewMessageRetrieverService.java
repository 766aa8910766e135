/*
 * Downloads chat messages newer than a given id from the server and stores them locally.
 * getNewInstance carries that id in an intent, and onStartCommand runs
 * retrieveNewMessageFromServer on a new thread unless the id is negative. The worker walks the
 * returned chat list in order. It skips blocked senders while recording their highest id, and
 * fetches and stores any chat session that is not known locally. It then inserts or relinks each
 * message, broadcasts a data-changed intent after each stored message and advances the stored last
 * message id. After the loop it calls stopSelf.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.json2.GetUnreadMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageRetrieverService extends Service {
    private final String TAG = getClass().getName();
    /**
     * Created on each start and sent by the worker thread after every stored message.
     */
    private Intent updateIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Intent getNewInstance(Context applicationContext, long lastMsgId) {
        Intent intent = new Intent(applicationContext, NewMessageRetrieverService.class);
        intent.putExtra("lastmsgid", lastMsgId);
        return intent;
    }

    @Override
    public void onCreate() {



        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        // A null intent or a missing extra gives 0, which is sent to the server as the last id.
        long messageId = intent != null ? intent.getLongExtra("lastmsgid", 0) : 0;
        try {
            // A negative id skips the request and only triggers a refresh broadcast.
            if (messageId < 0) {
                sendBroadcast(updateIntent);
                stopSelf();
            } else {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        retrieveNewMessageFromServer(messageId);
                    }
                }).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void retrieveNewMessageFromServer(long messageId) {
        GetUnreadMessageResponse unreadMessageResponse = ChatRequestHandler.getUnreadMessage(UserPreferences.getToken(getApplicationContext()), messageId);
        try {
            // An invalid result or an empty list sends one refresh broadcast and leaves the method
            // with nothing stored.
            if (!validResponse(unreadMessageResponse) || !containsMessages(unreadMessageResponse)) {
                sendBroadcast(updateIntent);
                return;
            }
            JSONArray chatList = unreadMessageResponse.getChatslist();
            for (int i = 0; i < chatList.length(); i++) {
                JSONObject jsonMessage = chatList.getJSONObject(i);
                // Empty entries are skipped without moving the last id.
                if (TaskUtils.isEmpty(jsonMessage)) {
                    continue;
                }
                Message message = TaskUtils.getMessageFromJson(getApplicationContext(), jsonMessage);
                message.setStatus(0);
                message.setSendStatus(FcsKeys.MESSAGE_DELIVERED);
                if (DBRequestHandler.isUserBlocked(message.getUid())) {
                    // Messages from blocked users are skipped, only their last id is tracked
                    if (message.getMsgId() > UserPreferences.getBlockedUserLastMsgId(getApplicationContext())) {
                        UserPreferences.setBlockedUserLastMsgId(getApplicationContext(), message.getMsgId());
                    }
                } else {

                    // Messages in sessions known locally are stored at once. Otherwise the session
                    // is fetched and saved before the message.
                    if (chatSessionDetailFoundInDb(message.getCsId())) {
                        storeMessageToLocalDB(message);
                        sendBroadcast(updateIntent);
                    } else {

                        GetChatSessionDetailResponse chatSessionDetailResponse = getChatSessionDetails(getApplicationContext(), message.getCsId());
                        Log.d(TAG, "chat Session Detail Response " + chatSessionDetailResponse.getJSON());
                        // When the session fetch fails the loop stops before the last message id
                        // moves past this message, so it is fetched again later.
                        if (validResponse(chatSessionDetailResponse)) {
                            ChatSession chatSession = TaskUtils.getChatSessionFromResponse(chatSessionDetailResponse);
                            storeChatSessionDetailToDB(chatSession);
                            Log.d(TAG, "responseResult: MsgId= " + message.getMsgId() + ", csid getName= " + chatSession.getName() + ", lastMessageId= " + chatSession.getLastMsgId());
                            storeMessageToLocalDB(message);
                            sendBroadcast(updateIntent);
                        } else {
                            break;
                        }
                        Log.d(TAG, "UI refresh broadcast sent");
                        Log.d(TAG, "responseResult: MsgId= " + message.getMsgId() + ", csid= " + message.getCsId());
                    }
                }
                // The last seen id is advanced once the message is handled, including messages
                // from blocked users, so they are not fetched again.
                if (message.getMsgId() > UserPreferences.getLastMsgId(getApplicationContext())) {
                    UserPreferences.setLastMsgId(getApplicationContext(), message.getMsgId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Session detail replies count as valid only when the result is 1.
     */
    private boolean validResponse(GetChatSessionDetailResponse chatSessionDetailResponse) {

        return chatSessionDetailResponse.getResult() == 1;
    }

    /**
     * Returns false without writing when a local session has the same last message id. Otherwise
     * it updates or inserts the session and returns the database result, which the caller ignores.
     */
    private boolean storeChatSessionDetailToDB(ChatSession chatSession) {
        boolean savedToDB = false;

        if (DBRequestHandler.isChatSessionExist(chatSession.getId())) {
            if (isEqualChatSession(DBRequestHandler.getChatSession(chatSession.getId()), chatSession)) {
                return false;
            } else {
                savedToDB = DBRequestHandler.updateChatSessionData(chatSession);
            }
        } else {
            savedToDB = DBRequestHandler.insertChatSessionData(chatSession);
        }
        Log.d(TAG, "store Chat Session Detail To DB " + savedToDB);
        Log.d(TAG, "insert to local DB: CSID:" + chatSession.getId() + ", Name:" + chatSession.getName());
        return savedToDB;
    }

    private GetChatSessionDetailResponse getChatSessionDetails(Context applicationContext, int csid) {
        return ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(applicationContext), csid);
    }

    /**
     * Inserts the message when no row has this server id. If that id already exists and a row in
     * the same session has the same time, that row's id is rewritten to this id. Otherwise nothing
     * changes and false is returned.
     */
    private boolean storeMessageToLocalDB(Message message) {
        boolean savedToDB = false;
        if (messageNotExist(message)) {
            return DBRequestHandler.insertMessage(message);
        } else if (messageAlreadyExistCheckByTime(message)) {
            Message previousMessage = DBRequestHandler.getMessageByTime(message.getCsId(), message.getTime());
            savedToDB = DBRequestHandler.updateMessageId(previousMessage.getMsgId(), message.getMsgId());
        }
        Log.d(TAG, "store Message To DB mid=" + message.getMsgId() + " result=" + savedToDB);

        return savedToDB;
    }

    private boolean messageAlreadyExistCheckByTime(Message message) {
        return DBRequestHandler.messageAlreadyExistCheckByTime(message.getCsId(), message.getTime());
    }

    private boolean messageNotExist(Message message) {
        return !DBRequestHandler.messageAlreadyExist(message.getMsgId());
    }

    private boolean chatSessionDetailFoundInDb(int csid) {
        return DBRequestHandler.isChatSessionExist(csid) && DBRequestHandler.isChatSessionDetailExist(getApplicationContext(), csid);
    }

    private boolean containsMessages(GetUnreadMessageResponse unreadMessageResponse) {
        return unreadMessageResponse.getChatslist().length() > 0;
    }

    /**
     * Only result 1 is valid. Every other result returns false whatever the list length.
     */
    private boolean validResponse(GetUnreadMessageResponse unreadMessageResponse) {
        if (unreadMessageResponse.getResult() == 1) {
            return true;
        } else if (unreadMessageResponse.getChatslist().length() <= 0) {
            return false;
        }
        return false;
    }

    /**
     * Sessions with equal last message ids count as unchanged, so no other fields are compared.
     */
    private boolean isEqualChatSession(ChatSession chatSession, ChatSession chatSession1) {
        return chatSession.getLastMsgId() == chatSession1.getLastMsgId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Service stopped");
    }
}
