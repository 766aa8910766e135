package com.cylerex.fcsocial.visitedProfile;

/**
 * One user who viewed the logged-in user's profile.
 */
public class VisitedProfileItem {

    /**
     * The visitor's QR code.
     */
    private String uid;
    private String nickName;
    private String profileImageToken;
    /**
     * Epoch milliseconds of the visit, as a String.
     */
    private String time;

    /**
     * Every field starts null and no setter checks its argument, so any getter may return null.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileImageToken() {
        return profileImageToken;
    }

    public void setProfileImageToken(String profileImageToken) {
        this.profileImageToken = profileImageToken;
    }

    /**
     * The time is kept exactly as given; nothing here checks that it is a number.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
