/*
 * A started service that fetches the user's chat-session list on a background thread and syncs it
 * into the local database. Sessions not yet stored are inserted, and stored ones are updated when
 * their last message id differs. A "data changed" broadcast is sent after each change. When local
 * sessions exist afterwards, it starts NewMessageRetrieverService from the last message id known
 * for the user's QR code.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionsRetrieverService extends Service {
    private final String TAG = getClass().getName();
    private Intent updateIntent;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The refresh intent is rebuilt on every start, before the worker thread that uses it is
        // launched.
        updateIntent = new Intent("data changed");

        Log.d(TAG, "service started");
        // Each start command launches a new fetch thread; nothing here stops two starts from
        // syncing at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Service running");
                retrieveChatListFromServer();

            }
        }).start();


        return super.onStartCommand(intent, flags, startId);
    }

    private void retrieveChatListFromServer() {

        String userToken = UserPreferences.getToken(getApplicationContext());

        JSONObject responseResult = ChatRequestHandler.getChatSessionList(userToken);
        Log.d(TAG, "responseResult = " + responseResult.toString());
        try {
            // A response without a session list still triggers a refresh broadcast, but it does
            // not start message retrieval.
            if (!responseResult.has(FcsKeys.JSON_Chat_Session_List)) {
                sendBroadcast(updateIntent);
                Log.d(TAG, "UI refresh broadcast sent");
                return;
            }
            JSONArray chatSessions = responseResult.getJSONArray(FcsKeys.JSON_Chat_Session_List);
            // An empty list returns without a broadcast and without starting message retrieval.
            if(!isValidChatSessions(chatSessions)){
                return;
            }

            for (int i = 0; i < chatSessions.length()-1; i++) {
                final JSONObject chatSessionJsonObject = chatSessions.getJSONObject(i);
                // Empty entries are skipped, and each remaining one is parsed and then stored or
                // compared.
                if (!TaskUtils.isEmpty(chatSessionJsonObject)) {
                    ChatSession chatSession = getChatSessionData(chatSessionJsonObject);
                    checkAndStoreChatSessionData(chatSession);
                    Log.d(TAG, "responseResult: csid= " + chatSession.getId() + ", lastMessageId= " + chatSession.getLastMsgId());
                }
            }

            // Message retrieval starts only when the local table holds at least one session, which
            // may include sessions stored before this run.
            if (!DBRequestHandler.chatSessionIsEmpty()) {
                final long lastMessageID = TaskUtils.getLastMessageID(getApplicationContext(), UserPreferences.getQrCode(getApplicationContext()));
                startNewMessageRetrieverService(lastMessageID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startNewMessageRetrieverService(long lastMessageId) {
        startService(NewMessageRetrieverService.getNewInstance(getApplicationContext(), lastMessageId));
    }

    private boolean isValidChatSessions(JSONArray chatSessions) {
        if(chatSessions == null){
            return false;
        }
        return chatSessions.length() > 0;
    }

    private void checkAndStoreChatSessionData(ChatSession chatSession) {
        // Sessions whose last message id is unchanged are left alone and cause no broadcast; for
        // example, a stored session with id 7 and a server session with id 7 count as equal even
        // if the name changed.
        if (DBRequestHandler.isChatSessionExist(chatSession.getId())) {
            ChatSession gotFromDbChatSession = DBRequestHandler.getChatSession(chatSession.getId());
            if (isEqualChatSession(gotFromDbChatSession, chatSession)) {
                return;
            } else {
                DBRequestHandler.updateChatSessionData(chatSession);
            }
        } else {
            DBRequestHandler.insertChatSessionData(chatSession);
        }
        sendBroadcast(updateIntent);
        Log.d(TAG, "UI refresh broadcast sent");
        Log.d(TAG, "insert to local: CSID:" + chatSession.getId() + ", Name:" + chatSession.getName());

    }

    private boolean isEqualChatSession(ChatSession chatSessionFromLocalDB, ChatSession chatSessionFromServer) {
        // Only the last message id is compared; other fields do not trigger an update.
        return chatSessionFromLocalDB.getLastMsgId() == chatSessionFromServer.getLastMsgId();
    }

    private ChatSession getChatSessionData(JSONObject cSessionJsonObject) throws JSONException {

        ChatSession chatSession = new ChatSession();
        chatSession.setLastMsgId(cSessionJsonObject.getLong("lastmsgid"));
        chatSession.setLastUnreadMsg(cSessionJsonObject.getString("lastunreadmesssage"));
        // csid is sent as a string; a non-numeric value throws NumberFormatException, which the
        // caller's JSONException catch does not handle.
        chatSession.setId(Integer.parseInt(cSessionJsonObject.getString("csid")));
        chatSession.setTime(cSessionJsonObject.getString("datecreated"));
        chatSession.setName(cSessionJsonObject.getString("name"));
        // Commas are stripped from the member id and token; for example, "12,34" is stored as
        // "1234".
        chatSession.setMemberId(cSessionJsonObject.getString("friendid").replaceAll(",", ""));
        chatSession.setCsToken(cSessionJsonObject.getString("chatsessiontoken").replaceAll(",", ""));
        return chatSession;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service stopped");
    }
}
