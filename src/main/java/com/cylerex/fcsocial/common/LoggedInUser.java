/*
 * Holds the logged-in user's profile as one shared instance whose getters and setters read and
 * write user preferences directly, not copies kept in fields. init must be called with a Context
 * before any preference-backed method, since they all pass that stored context along. Only the
 * loaded flag lives in memory.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;

import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetUserProfileResponse;

public class LoggedInUser {
    private static final String TAG = "LoggedInUser";
    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static LoggedInUser loggedInUser;
    private Context context;
    /**
     * Held only in memory, so it starts as false in a new instance even though the preferences
     * persist.
     */
    private boolean isInfoLoaded;
    private LoggedInUser() {
    }

    public static LoggedInUser getInstance() {
        if (loggedInUser == null) {
            loggedInUser = new LoggedInUser();
        }
        return loggedInUser;
    }
    public void init(Context context) {
        this.context = context;
    }

    public boolean isInfoLoaded() {
        return isInfoLoaded;
    }

    public void setInfoLoaded(boolean infoLoaded) {
        isInfoLoaded = infoLoaded;
    }

    public String getName() {
        return UserPreferences.LoggedInUserInfo.getName(context);
    }

    public void setName(String name) {
        UserPreferences.LoggedInUserInfo.setName(context, name);
    }

    public String getProfilePictureLink() {
        // Built from the stored picture token on each call.
        return ServerRequestHandler.getPictureLink(UserPreferences.LoggedInUserInfo.getProfilePictureToken(context));
    }

    public String getEmail() {
        return UserPreferences.LoggedInUserInfo.getEmail(context);
    }

    public void setEmail(String email) {
        UserPreferences.LoggedInUserInfo.setEmail(context, email);
    }

    public String getCountryCode() {
        return UserPreferences.LoggedInUserInfo.getCountryCode(context);
    }

    public void setCountryCode(String countyCode) {
        UserPreferences.LoggedInUserInfo.setCountryCode(context, countyCode);
    }

    public String getUserQRCode() {
        return UserPreferences.LoggedInUserInfo.getQRCode(context);
    }

    public void setUserQRCode(String userQRCode) {
        UserPreferences.LoggedInUserInfo.setQRCode(context, userQRCode);
    }

    /**
     * Copies every profile field into preferences and then marks the info as loaded; a null photo
     * or cover token is stored as an empty string.
     */
    public void setResult(GetUserProfileResponse response) {
        setEmail(response.getEmail());
        setCountryCode(response.getCc());
        setUserQRCode(response.getQrcode());
        setName(response.getNickname());
        String profile_pic = response.getPhotosection()==null?"":response.getPhotosection();
        UserPreferences.LoggedInUserInfo.setProfilePictureToken(context, profile_pic);
        UserPreferences.LoggedInUserInfo.setUserStatus(context, response.getUserstatus());
        String cover_pic = response.getPhotosection1()==null?"":response.getPhotosection1();
        UserPreferences.LoggedInUserInfo.setCoverPictureToken(context, cover_pic);
        setInfoLoaded(true);
    }

    public void setUserInfo() {
    }
    /**
     * Uses the context argument rather than the one given to init.
     */
    public GetUserProfileResponse getUserProfile(Context context){
        return  UserPreferences.LoggedInUserInfo.getUserProfile(context);
    }

}
