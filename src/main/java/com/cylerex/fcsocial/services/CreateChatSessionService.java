/*
 * A started service that creates a chat session on the server from the intent's subject, member
 * ids and type, and then sends the first message into it. On success with a positive session id,
 * it records the session locally and dispatches the message by its type (text, love guru, media or
 * gift). It then tells the conversation screen the new id through a local broadcast. Each start
 * runs on its own thread and calls stopSelf when that thread finishes.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json2.CreateChatSessionResponse;

public class CreateChatSessionService extends Service {
    /**
     * These fields are shared by every start command, and the synchronized block below keeps one
     * request's values from being overwritten while another is being created.
     */
    String subject;
    String uids;
    int chatSessionType;
    SendMessageElementsModelClass messageElements;
    String imageToken;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks on the service instance, so concurrent start requests create their
                // sessions one after another.
                synchronized (CreateChatSessionService.this) {
                try {
                    subject = intent.getStringExtra("subject");
                    uids = intent.getStringExtra("uids");
                    chatSessionType = intent.getIntExtra("chatSessionType",0);
                    messageElements = (SendMessageElementsModelClass) intent.getExtras().getSerializable("messageElements");
                    imageToken = intent.getStringExtra("imageToken");
                    createChatSession();
                }catch (NullPointerException e){}
                stopSelf();
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createChatSession() {
        try {
            String userToken = UserPreferences.getToken(getApplicationContext());
            CreateChatSessionResponse createChatSessionResponse = ChatRequestHandler.createChatSession(userToken, subject, uids, chatSessionType);

            // Any result other than 1 is passed to the warning handler.
            if (createChatSessionResponse.getResult() != 1) {
                ServerWarningResponseHandler.handleResult(getApplicationContext(),createChatSessionResponse.getResult());
                return;
            }

            int mChatSessionId = 0;
            // A success result with a non-positive csid sends nothing and does not broadcast.
            if (createChatSessionResponse.getCsid() > 0) {
                mChatSessionId = createChatSessionResponse.getCsid();
                // The session is written locally before the first message is sent.
                updateInfoToLocalDb(mChatSessionId, subject, uids, imageToken);
                switch (messageElements.getMessageType()){
                    case NORMAL_MESSAGE:
                        TaskUtils.sendMessage(getApplicationContext(),mChatSessionId,messageElements.getChatText());
                        break;
                    case LOVE_GURU:
                        TaskUtils.sendMessageFromLoveGuru(getApplicationContext(),mChatSessionId,
                                messageElements.getChatText(),messageElements.isFromMaleLoveGuru());
                        break;
                    case MEDIA_MESSAGE:
                        TaskUtils.sendMediaContent(getApplicationContext(),mChatSessionId,
                                messageElements.getChatText(),messageElements.getDrawKeyword(),
                                messageElements.getDrawnLanguage(),messageElements.getContentType());
                        break;
                    case SEND_GIFT:
                        TaskUtils.sendGift(getApplicationContext(),mChatSessionId,
                                messageElements.getGiftImageToken(),uids);
                        break;
                }
                // The broadcast tells the conversation screen which session to use, along with the
                // member ids and message type; contentType is added only when the message elements
                // carry one.
                Intent intent = new Intent("com.cylerex.fcsocial.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION");
                intent.putExtra("mChatSessionId",mChatSessionId);
                intent.putExtra("uids",uids);
                intent.putExtra("type",messageElements.getMessageType());
                if(messageElements.getContentType() != null){
                    intent.putExtra("contentType",messageElements.getContentType());
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }catch (Exception e){}
    }

    /**
     * Saves a freshly created session with no messages yet, setting the last message id to 0 and
     * using an empty unread text. The name is the subject, the members are the uids, and cs (the
     * image token) is stored as the session token. An existing row with the same id is updated
     * instead of duplicated.
     */
    private void updateInfoToLocalDb(int chatSessionId, String name, String members, String cs) {
        ChatSession newChatSession = new ChatSession();
        newChatSession.setId(chatSessionId);
        newChatSession.setName(name);
        newChatSession.setMemberId(members);
        newChatSession.setLastMsgId(0L);
        newChatSession.setLastUnreadMsg("");
        newChatSession.setCsToken(cs);
        newChatSession.setTime(TaskUtils.getCurrentSystemTime() + "");
        if (DBRequestHandler.isChatSessionExist(chatSessionId)) {
            DBRequestHandler.updateChatSessionData(newChatSession);
        } else {
            DBRequestHandler.insertChatSessionData(newChatSession);
        }
    }

}
