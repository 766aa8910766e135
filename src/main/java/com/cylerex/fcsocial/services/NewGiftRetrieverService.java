/*
 * Stores one incoming gift message, described by intent extras, in the local database and notifies
 * listeners. getNewInstance packs the sender uid, message id, time text, chat session id and gift
 * id into an intent. onStartCommand reads them back and, unless the id is negative, runs saveGift
 * on a new thread. saveGift builds a delivered GIFT message and, when the chat session is not
 * fully stored locally, fetches and saves it first. It then inserts the message, broadcasts and
 * stops the service.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json2.GetChatSessionDetailResponse;

public class NewGiftRetrieverService extends Service {

    /**
     * Rebuilt on every start and read later by the worker thread.
     */
    private Intent updateIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The extra keys written here must match those read in onStartCommand. The time is passed as
     * text and parsed with Long.parseLong in saveGift.
     */
    public static Intent getNewInstance(Context applicationContext, String drawGameWinnerUid, long messageId, String currentSystemTime, int csid, int giftId) {

        Intent intent = new Intent(applicationContext, NewGiftRetrieverService.class);
        intent.putExtra("userid", drawGameWinnerUid);
        intent.putExtra("msgid", messageId);
        intent.putExtra("datetime", currentSystemTime);
        intent.putExtra("csid", csid);
        intent.putExtra("gid", giftId);

        return intent;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        // With a null intent the id is 0, so a worker still starts; it then fails to parse the
        // empty datetime and stops the service.
        long messageId = intent != null ? intent.getLongExtra("msgid", 0) : 0;
        String drawGameWinnerUid = intent != null ? intent.getStringExtra("userid") : "";
        String datetime = intent != null ? intent.getStringExtra("datetime") : "";
        int csid = intent != null ? intent.getIntExtra("csid", 0) : 0;
        int giftId = intent != null ? intent.getIntExtra("gid", 0) : 0;
        try {
            // A negative id skips saving and only asks listeners to refresh.
            if (messageId < 0) {
                sendBroadcast(updateIntent);
                stopSelf();
            } else {
                new Thread(() -> {
                    try {
                        saveGift(drawGameWinnerUid, messageId, datetime, csid, giftId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        stopSelf();
                    }
                }).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void saveGift(String drawGameWinnerUid, long messageId, String datetime, int csid, int giftId) {

        Message message = new Message();
        message.setMsgId(messageId);
        message.setUid(drawGameWinnerUid);
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.GIFT);
        message.setStatus(0);
        message.setSendStatus(FcsKeys.MESSAGE_DELIVERED);
        message.setMessage(Integer.toString(giftId));
        message.setDrawKeyword(UserPreferences.getQrCode(getApplicationContext()));
        // A null, empty or non-numeric datetime throws NumberFormatException here, before anything
        // is written.
        message.setTime(Long.parseLong(datetime));
        if (chatSessionDetailFoundInDb(message.getCsId())) {
            TaskUtils.inserOrUpdateMessageToLocalDb(message);
            sendBroadcast(updateIntent);
        } else {
            // Fetch the chat session from the server before storing the gift
            GetChatSessionDetailResponse chatSessionDetailResponse = ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(getApplicationContext()), message.getCsId());
            // If the session fetch does not return 1, the gift is not stored and no broadcast is
            // sent, but stopSelf still runs.
            if (chatSessionDetailResponse.getResult() == 1) {
                ChatSession chatSession = TaskUtils.getChatSessionFromResponse(chatSessionDetailResponse);
                storeChatSessionDetailToDB(chatSession);
                TaskUtils.inserOrUpdateMessageToLocalDb(message);
                sendBroadcast(updateIntent);
            }
        }
        stopSelf();
    }

    /**
     * Returns false without writing when a local session with the same last message id exists.
     * Otherwise it updates or inserts the session and returns the database result, which saveGift
     * ignores.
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
        return savedToDB;
    }

    /**
     * Two sessions count as equal when their last message ids match, so changes to other fields
     * are not written in that case.
     */
    private boolean isEqualChatSession(ChatSession chatSession, ChatSession chatSession1) {
        return chatSession.getLastMsgId() == chatSession1.getLastMsgId();
    }

    /**
     * Both the session row and its detail must exist locally; if either is missing, saveGift
     * fetches the session from the server.
     */
    private boolean chatSessionDetailFoundInDb(int csid) {
        return DBRequestHandler.isChatSessionExist(csid) && DBRequestHandler.isChatSessionDetailExist(getApplicationContext(), csid);
    }
}
