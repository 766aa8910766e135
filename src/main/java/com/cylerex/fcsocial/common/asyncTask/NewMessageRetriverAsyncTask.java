package com.cylerex.fcsocial.common.asyncTask;

import android.content.Context;
import android.content.Intent;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.common.CustomAsyncTask;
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

public class NewMessageRetriverAsyncTask extends CustomAsyncTask<Void, Void, Void> {
    private Context context;
    private Intent updateIntent;
    private long messageId;

    public NewMessageRetriverAsyncTask(Context context, long messageId) {
        super(context);
        this.context = context;
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        this.messageId = messageId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A negative message id skips the server request, so no broadcast is sent either.
        if(messageId>=0){
            retrieveNewMessageFromServer();
        }
        return null;
    }

    private void retrieveNewMessageFromServer() {
        GetUnreadMessageResponse unReadMessageResponse = ChatRequestHandler.getUnreadMessage(UserPreferences.getToken(context), messageId);

        try {
            // A failed result or an empty list ends in a single broadcast with nothing stored.
            if (validResponse(unReadMessageResponse) && containsMessages(unReadMessageResponse)) {
                JSONArray chatslist = unReadMessageResponse.getChatslist();
                for (int i = 0; i < chatslist.length(); i++) {

                    JSONObject message = chatslist.getJSONObject(i);
                    if (!TaskUtils.isEmpty(message)) {
                        Message mMessage = TaskUtils.getMessageFromJson(context, message);
                        mMessage.setStatus(0);
                        mMessage.setSendStatus(FcsKeys.MESSAGE_DELIVERED);

                        // Messages from blocked users get status 2 and only advance the
                        // blocked-user last id. They are never stored or broadcast here.
                        if(DBRequestHandler.isUserBlocked(mMessage.getUid())){
                            mMessage.setStatus(FcsKeys.MESSAGE_SEEN);
                            if(mMessage.getMsgId()>UserPreferences.getBlockedUserLastMsgId(context)){
                                UserPreferences.setBlockedUserLastMsgId(context,mMessage.getMsgId());
                            }
                        }else {
                            if (chatSessionDetailFoundInDb(mMessage.getCsId())) {
                                storeMessageToLocalDB(mMessage);
                                context.sendBroadcast(updateIntent);
                            } else {

                                GetChatSessionDetailResponse response = getChatSessionDetails(context, mMessage.getCsId());
                                // If the session detail cannot be fetched, the loop stops before the
                                // last message id moves past this message, so it is fetched again.
                                if (validResponse(response)) {
                                    ChatSession mChatSessionDetail = TaskUtils.getChatSessionFromResponse(response);
                                    storeChatSessionDetailToDB(mChatSessionDetail);
                                    storeMessageToLocalDB(mMessage);
                                    context.sendBroadcast(updateIntent);
                                } else {
                                    break;
                                }
                            }
                        }
                        // The stored last message id only ever grows; an older message leaves it
                        // unchanged.
                        if (mMessage.getMsgId() > UserPreferences.getLastMsgId(context)) {
                            UserPreferences.setLastMsgId(context, mMessage.getMsgId());
                        }
                    }
                }
            } else context.sendBroadcast(updateIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean validResponse(GetChatSessionDetailResponse response) {
        if (response.getResult() == 1)
            return true;
        return false;
    }

    private boolean storeChatSessionDetailToDB(ChatSession mChatSessionDetail) {
        if (DBRequestHandler.isChatSessionExist(mChatSessionDetail.getId())) {
            ChatSession mDbChatSession = DBRequestHandler.getChatSession(mChatSessionDetail.getId());
            if (!isEqualChatSession(mDbChatSession, mChatSessionDetail)) {
                return DBRequestHandler.updateChatSessionData(mChatSessionDetail);
            }
        } else {
            return DBRequestHandler.insertChatSessionData(mChatSessionDetail);
        }
        return false;
    }

    private GetChatSessionDetailResponse getChatSessionDetails(Context context, int mChatSessionId) {
        return ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(context), mChatSessionId);
    }

    /**
     * Inserts a message whose id is new. If the id exists but a message with the same session and
     * time is stored, that row's id is replaced with the server id. Otherwise it returns false.
     */
    private boolean storeMessageToLocalDB(Message message) {
        if (messageNotExist(message)) {
            return DBRequestHandler.insertMessage(message);
        } else if (messageAlreadyExistCheckByTime(message)) {
            Message mMessage = DBRequestHandler.getMessageByTime(message.getCsId(), message.getTime());
            return DBRequestHandler.updateMessageId(mMessage.getMsgId(), message.getMsgId());
        }
        return false;
    }

    private boolean messageAlreadyExistCheckByTime(Message message) {
        return DBRequestHandler.messageAlreadyExistCheckByTime(message.getCsId(), message.getTime());
    }

    private boolean messageNotExist(Message message) {
        return !DBRequestHandler.messageAlreadyExist(message.getMsgId());
    }


    private boolean chatSessionDetailFoundInDb(int csid) {
        return DBRequestHandler.isChatSessionExist(csid) && DBRequestHandler.isChatSessionDetailExist(context,csid);

    }

    private boolean containsMessages(GetUnreadMessageResponse unReadMessageResponse) {
        if (unReadMessageResponse.getChatslist().length() > 0)
            return true;
        return false;
    }

    /**
     * Only a result of 1 decides the outcome; isMessageAvailable is computed but never affects the
     * return value.
     */
    private boolean validResponse(GetUnreadMessageResponse unReadMessageResponse) {
        boolean isResultSuccess = false;
        boolean isMessageAvailable = false;
        if (unReadMessageResponse.getResult() == 1) {
            isResultSuccess = true;
        }
        if (unReadMessageResponse.getChatslist().length() > 0) {
            isMessageAvailable = true;
        }
        if (isResultSuccess) {
            return true;
        }
        return false;
    }

    /**
     * Equality here means only that the last message ids match.
     */
    private boolean isEqualChatSession(ChatSession chatSession, ChatSession chatSessionDetail) {
        if ((chatSession.getLastMsgId() == chatSessionDetail.getLastMsgId()))
            return true;
        return false;
    }
}
