package com.cylerex.fcsocial.search;

/**
 * One search result. Identity comes from the raw user JSON and not from the single fields.
 */
public class SearchItem {
    private String userName;
    private String userAge;
    private String userAbout;
    private String imageSrc;
    private Boolean isOnline;
    private String gender;
    private String userInfoJson;

    public String getUserInfoJson() {
        return userInfoJson;
    }

    public void setUserInfoJson(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }

    public SearchItem() {

    }

    public SearchItem(String imageSrc, Boolean isOnline, String gender) {
        this.imageSrc = imageSrc;
        this.isOnline = isOnline;
        this.gender = gender;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserAbout() {
        return userAbout;
    }

    public void setUserAbout(String userAbout) {
        this.userAbout = userAbout;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchItem))
            return super.equals(obj);
        // An item whose userInfoJson was never set equals only itself. Items are equal only when their JSON
        // strings match exactly, so a change in key order counts as a different item. hashCode is
        // not overridden, so hash-based collections will not treat equal items as one.
        if (this.userInfoJson == null)
            return this == obj;
        return this.userInfoJson.equals(((SearchItem) obj).userInfoJson);
    }
}
