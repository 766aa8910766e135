package com.cylerex.fcsocial.chat.conversation;

import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.extras.FcsKeys;

import java.io.Serializable;

/**
 * The first message of a chat session that is still being created. It travels in the intent to
 * CreateChatSessionService, which sends it once the session exists.
 */
public class SendMessageElementsModelClass implements Serializable {

    /**
     * The intent carries this object serialized, so every field must stay serializable. Enums and
     * Strings are.
     */
    private FcsKeys.MESSAGE_TYPE messageType;
    private Message.MESSAGE_CONTENT_TYPE contentType;
    /**
     * The text, or the file path of a picture or drawing.
     */
    private String chatText;
    private boolean fromMaleLoveGuru;
    /**
     * The gift id as a String.
     */
    private String giftImageToken;
    private String drawKeyword;
    private String drawnLanguage;

    public FcsKeys.MESSAGE_TYPE getMessageType() {
        return messageType;
    }

    public void setMessageType(FcsKeys.MESSAGE_TYPE messageType) {
        this.messageType = messageType;
    }

    public Message.MESSAGE_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setContentType(Message.MESSAGE_CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public boolean isFromMaleLoveGuru() {
        return fromMaleLoveGuru;
    }

    public void setFromMaleLoveGuru(boolean fromMaleLoveGuru) {
        this.fromMaleLoveGuru = fromMaleLoveGuru;
    }

    public String getGiftImageToken() {
        return giftImageToken;
    }

    public void setGiftImageToken(String giftImageToken) {
        this.giftImageToken = giftImageToken;
    }

    public String getDrawKeyword() {
        return drawKeyword;
    }

    public void setDrawKeyword(String drawKeyword) {
        this.drawKeyword = drawKeyword;
    }

    public String getDrawnLanguage() {
        return drawnLanguage;
    }

    public void setDrawnLanguage(String drawnLanguage) {
        this.drawnLanguage = drawnLanguage;
    }
}
