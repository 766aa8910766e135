/*
 * Holds one chat session's display data, counters and list-selection state, and can travel in a
 * Bundle as a Parcelable. writeToParcel flattens fields into a nine-string array that the Parcel
 * constructor reads back by index, so both must keep the same order. unreadMsgCount and
 * lastMessageTime are not in that array, so a copy rebuilt from a parcel has them at zero.
 * Equality depends only on memberId.
 */
package com.cylerex.fcsocial.chat.content;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

public class ChatSession implements Parcelable {
    private int id;
    private String name;
    private String lastUnreadMsg;
    private String time;
    private long lastMessageTime;
    private String memberId;
    private String csToken;
    private int unreadMsgCount;
    private long lastMsgId;
    /**
     * Selection flag toggled by the chat list in delete and select modes; it is carried through
     * the parcel.
     */
    private boolean isSelected;
    /**
     * Empty until the chat list resolves a picture URL; an empty value makes the list look it up
     * again on the next bind.
     */
    private String imageUrl;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public ChatSession() {
    }

    /**
     * Note that lastMsgId comes before id. The session starts unselected with an empty imageUrl,
     * and the counters and lastMessageTime stay zero until set.
     */
    public ChatSession(long lastMsgId, int id, String name, String lastUnreadMsg, String time, String memberId, String csToken) {
        this.id = id;
        this.name = name;
        this.lastUnreadMsg = lastUnreadMsg;
        this.time = time;
        this.lastMsgId = lastMsgId;
        this.memberId = memberId;
        this.csToken = csToken;
        isSelected = false;
        imageUrl = "";
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Unboxes the Integer, so a null argument throws NullPointerException.
     */
    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getName() {
        return name;
    }

    public String getLastUnreadMsg() {
        return lastUnreadMsg;
    }

    public String getTime() {
        return time;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCsToken() {
        return csToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUnreadMsg(String lastUnreadMsg) {
        this.lastUnreadMsg = lastUnreadMsg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCsToken(String csToken) {
        this.csToken = csToken;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * Reads the nine strings at the indexes writeToParcel used. id and lastMsgId are parsed back
     * to numbers, and any selection string other than "true", ignoring case, gives false.
     */
    public ChatSession(Parcel parcel_ChatSession) {
        String[] data = new String[9];
        parcel_ChatSession.readStringArray(data);
        this.id = Integer.parseInt(data[0]);
        this.name = data[1];
        this.lastUnreadMsg = data[2];
        this.time = data[3];
        this.lastMsgId = Long.parseLong(data[4]);
        this.memberId = data[5];
        this.csToken = data[6];
        this.isSelected = Boolean.parseBoolean(data[7]);
        this.imageUrl = data[8];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Numbers and the flag are stored as text, e.g. id 42 becomes "42" and the Parcel constructor
     * parses it back with Integer.parseInt.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{
                Integer.toString(this.id),
                this.name,
                this.lastUnreadMsg,
                this.time,
                Long.toString(this.lastMsgId),
                this.memberId,
                this.csToken,
                Boolean.toString(this.isSelected),
                this.imageUrl,
        });
    }

    /**
     * Lets Android rebuild ChatSession objects, and arrays of them, from a Parcel, as happens for
     * the list handed to the conversation pager.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ChatSession createFromParcel(Parcel parcel) {
            return new ChatSession(parcel);
        }

        @Override
        public ChatSession[] newArray(int i) {
            return new ChatSession[i];
        }
    };

    /**
     * Two sessions with the same memberId are equal whatever their id or token; a null memberId on
     * this object throws NullPointerException.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ChatSession) {
            return this.memberId.equals(((ChatSession) obj).memberId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
