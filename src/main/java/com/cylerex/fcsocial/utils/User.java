/*
 * Mutable holder for a user's profile fields, filled through one of several constructors or
 * setters and read back through getters with no validation or conversion. Each constructor sets a
 * different subset of fields; anything it leaves out stays null, or 0 for intestIn, until a setter
 * assigns it. interestList is kept as a raw JSONArray, and the field holds whatever reference it
 * was given.
 */
package com.cylerex.fcsocial.utils;

import org.json.JSONArray;

public class User {
    private String nickName;
    private String email;

    private String gender;
    private int intestIn;
    private String birthDate;
    private String age;
    private JSONArray interestList;
    private String mImagePath;
    private String userJson;
    private String userCountryCode;

    private String aboutMe;
    private String profilePictureLink;
    private String photoToken;


    public User() {
    }

    /**
     * Two six-argument constructors coexist. The compiler picks this one when the last two
     * arguments are both Strings (birth date and image path), and the one below when they are a
     * String and a JSONArray.
     */
    public User(String nickName, String email, String gender,
                int intestIn, String birthDate, String mImagePath) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = intestIn;
        this.birthDate = birthDate;
        this.mImagePath = mImagePath;
    }

    public User(String nickName, String email, String gender,
                int intestIn, String birthDate) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = intestIn;
        this.birthDate = birthDate;
    }

    /**
     * Leaves birthDate and mImagePath unset, so getBirthDate and getImagePath return null for
     * users built this way.
     */
    public User(String nickName, String email, String gender, int intestIn,
                String aboutMe, JSONArray interestList) {
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.intestIn = intestIn;
        this.aboutMe = aboutMe;
        this.interestList = interestList;
    }

    /**
     * Argument order differs from the other constructors because email comes before nickName, and
     * since both are Strings, swapped arguments still compile without error.
     */
    public User(String email, String nickName, String imagePath) {
        this.email = email;
        this.nickName = nickName;
        this.mImagePath = imagePath;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    /**
     * Pairs with getImagePath and is the only way to change the image path after construction.
     */
    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public JSONArray getInterestList() {
        return interestList;
    }

    public void setInterestList(JSONArray intestTitles) {
        this.interestList = intestTitles;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getIntestIn() {
        return intestIn;
    }

    public void setIntestIn(int intestIn) {
        this.intestIn = intestIn;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getProfilePictureLink() {
        return profilePictureLink;
    }

    public void setProfilePictureLink(String fbProfilePictureLink) {
        this.profilePictureLink = fbProfilePictureLink;
    }

    public String getPhotoToken() {
        return photoToken;
    }

    public void setPhotoToken(String photoToken) {
        this.photoToken = photoToken;
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }
}
