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

public class NewGiftRetrieverAsyncTask extends CustomAsyncTask<Void, Void, Void> {
    private Context context;
    private Intent updateIntent;
    private long messageID;
    private String qrc;
    private String time;
    private int csid;
    private int gid;

    public NewGiftRetrieverAsyncTask(Context context,String qrc, long messageID,String time,int csid,int gid) {
        super(context);
        this.context = context;
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);
        this.qrc = qrc;
        this.messageID = messageID;
        this.time = time;
        this.csid = csid;
        this.gid = gid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A negative message id skips the save entirely, so nothing is stored or broadcast.
        if(messageID>=0){
            saveGift();
        }
        return null;
    }

    private void saveGift() {
        Message message = new Message();
        message.setMsgId(messageID);
        message.setUid(qrc);
        message.setCsId(csid);
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.GIFT);
        message.setStatus(0);
        message.setSendStatus(FcsKeys.MESSAGE_DELIVERED);
        message.setMessage(Integer.toString(gid));
        message.setDrawKeyword(UserPreferences.getQrCode(context));
        // Throws NumberFormatException if time is not a decimal long, and that is not caught here.
        message.setTime(Long.parseLong(time));

        // If the session and its detail are already stored locally, the gift message is written
        // straight away; otherwise the session detail is fetched first.
        if(chatSessionDetailFoundInDb(message.getCsId())){
            TaskUtils.inserOrUpdateMessageToLocalDb(message);
            context.sendBroadcast(updateIntent);
        }else{
            GetChatSessionDetailResponse response = ChatRequestHandler.getChatSessionDetail(UserPreferences.getToken(context), message.getCsId());
            // When the fetch result is not 1, the gift is dropped and no broadcast is sent.
            if (response.getResult() == 1) {
                ChatSession mChatSessionDetail = TaskUtils.getChatSessionFromResponse(response);
                storeChatSessionDetailToDB(mChatSessionDetail);
                TaskUtils.inserOrUpdateMessageToLocalDb(message);
                context.sendBroadcast(updateIntent);
            }
        }



    }

    /**
     * Inserts a session that is not stored yet, and updates a stored one only when its last
     * message id differs. Returns false when nothing was written.
     */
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

    /**
     * Two sessions count as equal when their last message ids match; no other field is compared.
     */
    private boolean isEqualChatSession(ChatSession chatSession, ChatSession chatSessionDetail) {
        if ((chatSession.getLastMsgId() == chatSessionDetail.getLastMsgId()))
            return true;
        return false;
    }

    private boolean chatSessionDetailFoundInDb(int csid) {
        // Both the session row and its detail must exist, so a session without detail still
        // triggers a server fetch.
        return DBRequestHandler.isChatSessionExist(csid) && DBRequestHandler.isChatSessionDetailExist(context,csid);

    }

}
