/*
 * Data holder for one chat message, combining its text, timing, identifiers, numeric status codes
 * and a content type with the temporary id inherited from FcsDbTables. Values come in through the
 * twelve-argument constructor or the setters and go out through getters, with no checks on the
 * way. The static commonMessage is a single value shared by all Message objects, not part of any
 * one message.
 */
package com.cylerex.fcsocial.chat.content;

public class Message extends FcsDbTables {
    String message;

    long time;

    String uid;

    int csid;

    long mid;

    int status;

    int sendStatus;

    public enum MESSAGE_STATUS {
        DELIVERED,
        NOT_DELIVERED
    }

    public enum MESSAGE_CONTENT_TYPE {
        NORMAL,
        STICKER,
        GPS_LOCATION,
        URL,
        GIFT,
        DRAWING,
        TYPE_6,
        TYPE_7,
        MALE_LOVE_GURU,
        FEMALE_LOVE_GURU,
        IMAGE,
        VIDEO,
        DRAW_GAME_CORRECT_GUESS
    }

    String messageData;

    String drawKeyword;

    String drawLanguage;

    String imageToken;

    String messageDupid;

    /**
     * Static, so setCommonMessage changes the value every Message sees.
     */
    static String commonMessage;

    MESSAGE_CONTENT_TYPE contentType;

    public Message() {
    }

    /**
     * Copies each argument into the field of the same role without checks; imageToken is not among
     * the arguments and stays null.
     */
    public Message(String message, long time, String uid, int csid, String messageData, long mid,
                   int status, int sendStatus, MESSAGE_CONTENT_TYPE contentType, String drawKeyword,
                   String drawLanguage, String messageDupid) {
        this.message = message;
        this.time = time;
        this.uid = uid;
        this.csid = csid;
        this.messageData = messageData;
        this.mid = mid;
        this.status = status;
        this.sendStatus = sendStatus;
        this.contentType = contentType;
        this.drawKeyword = drawKeyword;
        this.drawLanguage = drawLanguage;
        this.messageDupid = messageDupid;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getCsId() {
        return csid;
    }

    public long getMsgId() {
        return mid;
    }

    public int getStatus() {
        return status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public MESSAGE_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCsId(int csid) {
        this.csid = csid;
    }

    public void setMsgId(long mid) {
        this.mid = mid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContentType(MESSAGE_CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

    public static String getCommonMessage() {
        return commonMessage;
    }

    public static void setCommonMessage(String commonMessage) {
        Message.commonMessage = commonMessage;
    }

    public String getMessageData() {
        return messageData;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    public String getDrawKeyword() {
        return drawKeyword;
    }

    public void setDrawKeyword(String drawKeyword) {
        this.drawKeyword = drawKeyword;
    }

    public String getDrawLanguage() {
        return drawLanguage;
    }

    public void setDrawLanguage(String drawLanguage) {
        this.drawLanguage = drawLanguage;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Sets messageDupid, the value getMessageDupid returns.
     */
    public void setMssageDupid(String mssageDupid) {
        this.messageDupid = mssageDupid;
    }

    public String getMessageDupid() {
        return messageDupid;
    }
}
