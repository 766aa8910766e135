/*
 * Keeps the app's small persistent values in two private Android SharedPreferences files,
 * "userInfo" and "autoboot", behind static getter and setter pairs for session, profile, settings,
 * counters and quota data. Each method opens its file through getSharedPreferences or
 * getAutoBootSharedPreferences, then reads a key with a default or writes it through an Editor.
 * Some writes use commit, which writes synchronously and reports success, and others use apply,
 * which updates memory at once and writes to disk in the background. clearUserInfo and
 * clearUserPreferences empty only "userInfo", so everything kept in "autoboot" outlives them. The
 * nested LoggedInUserInfo class shares the "userInfo" file and keeps the whole user profile there
 * as one JSON string, which getQrCode, getLoggedInUserNickName and getUser rebuild into objects on
 * each call.
 */
package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.UserStatus;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetUserProfileResponse;

import java.util.Map;

/**
 * All members are static and take a Context, which serves only to open the named preference files;
 * the class itself holds no state besides the log tag.
 */
public class UserPreferences {
	static final String TAG = "UserPreferences";

    /**
     * Stores the token under "aToken" with commit, so it is on disk by the time the method
     * returns; getToken and isTokenSet read the same key.
     */
    public static void saveToken(Context context, String aToken) {
        Log.d(TAG, "Token saved atoken");
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("aToken", aToken);
        edit.commit();
    }

    /**
     * Returns an empty string rather than null when no token has been saved, so this value alone
     * cannot tell a missing token from a saved empty one; isTokenSet answers that.
     */
    public static String getToken(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("aToken", "");
    }

    /**
     * Checks only whether the key exists, so a token saved as an empty string still counts as set;
     * clearUserInfo removes the key and turns this false.
     */
    public static Boolean isTokenSet(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.contains("aToken");
    }

    /**
     * Persists the enum's ordinal rather than its name, and getUserStatus(int) turns the number
     * back, so the two sides must agree on which number means which status.
     */
    public static void saveUserStatus(Context context, UserStatus userStatus) {
        Log.d(TAG, "saveUserStatus userstatus= " + userStatus);
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putInt("userStatus", userStatus.ordinal());
        edit.commit();
    }

    /**
     * A missing key defaults to 0, which maps to INCOMPLETE, so a fresh or cleared store reports
     * an incomplete user.
     */
    public static UserStatus getUserStatus(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        int userStatus = userInfo.getInt("userStatus", 0);
        return getUserStatus(userStatus);
    }

    /**
     * Maps a stored number back to a status: 0 gives INCOMPLETE, 1 gives COMPLETE, and any other
     * value, for example 5 or -1, also gives INCOMPLETE, so an unexpected number never throws
     * here.
     */
    private static UserStatus getUserStatus(int userStatus) {
        switch (userStatus) {
            case 0:
                return UserStatus.INCOMPLETE;
            case 1:
                return UserStatus.COMPLETE;
            default:
                return UserStatus.INCOMPLETE;
        }
    }

    /**
     * Same read as getUserStatus(Context) reduced to a flag; true only when the stored number is
     * 1.
     */
    public static Boolean isUserStatusComplete(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return UserStatus.COMPLETE == getUserStatus(userInfo.getInt("userStatus", 0));
    }

    /**
     * Coordinates are stored as strings built by concatenation, so 12.5 becomes "12.5" and
     * getCurrentLatLon parses it back to the same double. Both values go out in one commit.
     */
    public static void saveCurrentLocation(Context context, double lat, double lon) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(FcsKeys.LATITIUD_KEY, lat + "");
        edit.putString(FcsKeys.LONGITUDE_KEY, lon + "");
        edit.commit();
    }

    /**
     * Returns a two-element array with latitude first and longitude second. With nothing saved,
     * each read defaults to the string "0" and parses to 0.0. A stored string that is not a number
     * would make parseDouble throw NumberFormatException.
     */
    public static Double[] getCurrentLatLon(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        Double lat = Double.parseDouble(pref.getString(FcsKeys.LATITIUD_KEY, "0"));
        Double lon = Double.parseDouble(pref.getString(FcsKeys.LONGITUDE_KEY, "0"));
        return new Double[]{lat, lon};
    }

    /**
     * Shares the "email" key with LoggedInUserInfo.setEmail, so each of the two writers overwrites
     * the other.
     */
    public static void saveEmail(Context context, String email) {
        Log.d(TAG, "saveEmail: " + email);
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("email", email);
        edit.commit();
    }

    public static void savePasscode(Context context, String passcode) {
        Log.d(TAG, "savePasscode");
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("passcode", passcode);
        edit.commit();
    }

    /**
     * Returns null when no passcode has been saved; isPasscodeSet gives the same answer without
     * reading the value.
     */
    public static String getPasscode(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("passcode", null);
    }

    /**
     * Removes the key rather than writing an empty value, so isPasscodeSet turns false afterwards
     * and getPasscode returns null again.
     */
    public static void removePasscode(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.remove("passcode");
        edit.commit();
    }

    public static boolean isPasscodeSet(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.contains("passcode");
    }

    /**
     * Defaults to null, whereas LoggedInUserInfo.getEmail reads the same key but defaults to an
     * empty string.
     */
    public static String getEmail(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("email", null);
    }

    public static void saveTotalPoint(Context context, int point) {
        Log.d(TAG, "save point " + point);
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putInt("points_total", point);
        edit.commit();
    }

    /**
     * Returns 0 when no total has been saved or after clearUserInfo.
     */
    public static int getTotalPoint(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getInt("points_total", 0);
    }

    /**
     * Writes all four criteria through one editor and one commit, so they are stored together; the
     * values stay strings and come back through the map from getSearchCriteria.
     */
    public static void saveSearchCriteria(Context context, String gender, String distance, String min, String max) {
        Log.d(TAG, "saveInfo, name " + gender);
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("SEARCH_GENDER", gender);
        edit.putString("SEARCH_DISTANCE", distance);
        edit.putString("SEARCH_AGE_MIN", min);
        // Readers must use the exact key spellings written here, including the mixed case of
        // SEARCH_AGE_Max.
        edit.putString("SEARCH_AGE_Max", max);
        edit.commit();
    }

    /**
     * Read from the "autoboot" file, so the registration id survives clearUserInfo; an empty
     * string means none has been saved.
     */
    public static String getGcmRegistrationId(Context context) {
        SharedPreferences userInfo = getAutoBootSharedPreferences(context);
        String registrationId = userInfo.getString("gcmRegistrationId", "");
        return registrationId;
    }

    /**
     * Saves the id together with the current app version from TaskUtils.getAppVersion in one
     * commit, so the two values are stored at the same time.
     */
    public static void saveGcmRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getAutoBootSharedPreferences(context);
        int appVersion = TaskUtils.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcmRegistrationId", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * The flag lives in "userInfo", unlike the registration id in "autoboot", so clearing user
     * info resets this flag to false while the id itself stays.
     */
    public static void setIsGcmRegisteredToFcServer(Context context, Boolean flag) {
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putBoolean("gcmRegistrationDone", flag);
        edit.commit();
    }

    public static boolean isGcmRegisteredToFcServer(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getBoolean("gcmRegistrationDone", false);
    }

    /**
     * Written with apply; isPushNotificationOn reads the key back with a default of false.
     */
    public static void setPushNotification(Context context, Boolean status) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PUSH_NOTIFICATION_ENABLED", status);
        editor.apply();
    }

    /**
     * Defaults to true, so the feature counts as on until setLoveGuruEnable stores false.
     */
    public static Boolean isLoveGuruEnabled(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("LOVEGURU_ENABLED", true);
    }

    public static void setLoveGuruEnable(Context context, Boolean status) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LOVEGURU_ENABLED", status);
        editor.apply();
    }

    /**
     * Defaults to false, so notifications count as off until setPushNotification stores true.
     */
    public static Boolean isPushNotificationOn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("PUSH_NOTIFICATION_ENABLED", false);
    }

    /**
     * Defaults to true, so message sound counts as on until setMsgSoundOn stores false.
     */
    public static Boolean isMsgSoundOn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("MSG_SOUND_ENABLED", true);
    }

    /**
     * Uses commit, unlike the other toggles here; the log line runs whichever value status
     * carries.
     */
    public static void setMsgSoundOn(Context context, Boolean status) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.i(TAG, "Message Sound on.");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MSG_SOUND_ENABLED", status);
        editor.commit();
    }

    /**
     * Returns every entry of the "userInfo" file through getAll, not only the four SEARCH_ keys,
     * so callers pick the keys they need out of the map.
     */
    public static Map<String, ?> getSearchCriteria(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getAll();
    }

    /**
     * Returns null when "photosection" is absent from the "userInfo" file.
     */
    public static String getProfilePic(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("photosection", null);
    }

    /**
     * Never returns null: with nothing saved, getFriendsInfoJSON yields an empty string, which is
     * still handed to setJSON on a new response object.
     */
    public static GetFriendUserProfileResponse getFriendsProfile(Context context) {
        String JSON = getFriendsInfoJSON(context);
        GetFriendUserProfileResponse friendProfile = new GetFriendUserProfileResponse();
        friendProfile.setJSON(JSON);
        return friendProfile;
    }

    /**
     * Null when no profile has been saved; LoggedInUserInfo.getUserProfile passes this value to
     * TaskUtils.isEmpty to decide whether to return null.
     */
    public static String getUserInfoJSON(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("USER_INFO_JSON", null);
    }

    public static String getFriendsInfoJSON(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString("FRIENDS_INFO_JSON", "");
    }

    /**
     * Written with apply; getFriendsInfoJSON reads it back with an empty-string default.
     */
    public static void saveFriendsInfoJSON(Context context, String JSON) {
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("FRIENDS_INFO_JSON", JSON);
        edit.apply();
    }

    /**
     * Kept in "autoboot", so it survives clearUserInfo; getCurrentDateFromServer falls back to
     * "00-00-0000" until it is set.
     */
    public static void setCurrentDateFromServer(Context context, String currentDateFromServer) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putString("CurrentDateFromServer", currentDateFromServer).apply();
    }

    public static String getCurrentDateFromServer(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getString("CurrentDateFromServer", "00-00-0000");
    }

    /**
     * This counter and the free message, shout and shout-comment counters below all live in
     * "autoboot", so clearUserInfo keeps them; each getter returns 0 when nothing has been saved.
     */
    public static void setPurchasedMsgNo(Context context, int n) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putInt("PURCHASED_MESSAGE_NO", n).apply();
    }

    public static int getPurchasedMsgNo(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getInt("PURCHASED_MESSAGE_NO", 0);
    }

    public static void setFreeMsgNo(Context context, int n) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putInt("FREE_MESSAGE_NO", n).apply();
    }

    public static int getFreeMsgNo(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getInt("FREE_MESSAGE_NO", 0);
    }

    public static void setFreeShoutNo(Context context, int n) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putInt("FREE_SHOUT_NO", n).apply();
    }

    public static int getFreeShoutNo(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getInt("FREE_SHOUT_NO", 0);
    }

    public static void setFreeShoutCommentNo(Context context, int n) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putInt("FREE_SHOUT_COMMENT_NO", n).apply();
    }

    public static int getFreeShoutCommentNo(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getInt("FREE_SHOUT_COMMENT_NO", 0);
    }

    /**
     * Wipes the whole "userInfo" file and then records the app_version resource as a key through
     * setAppVersion, so isVersionUpdated reports false for that version right after the clear. The
     * "autoboot" file is untouched.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        // apply updates the in-memory values at once, so the clear is done before setAppVersion
        // writes its key, and that key is not wiped by this clear.
        userInfo.edit().clear().apply();
        setAppVersion(context, context.getResources().getString(R.string.app_version));
    }

    /**
     * Performs the same clear as clearUserInfo but does not record the version again, so
     * afterwards isVersionUpdated returns true for any version string.
     */
    public static void clearUserPreferences(Context context) {
        Log.d(TAG, "clearUserInfo ok");
        SharedPreferences userInfo = getSharedPreferences(context);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * The version string itself is the key, and only its presence is checked: if setAppVersion has
     * stored key V, isVersionUpdated(V) returns false, and any other string returns true.
     */
    public static boolean isVersionUpdated(Context context, String version) {
        Log.d(TAG, "Fresh installation " + version);
        SharedPreferences preferences = getSharedPreferences(context);
        return !preferences.contains(version);
    }

    /**
     * Stores the constant "AppVersion" as the value under the version key; isVersionUpdated looks
     * only at whether the key exists, never at this value.
     */
    public static void setAppVersion(Context context, String version) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(version, "AppVersion");
        editor.apply();
    }

    /**
     * The "userInfo" file that most methods and all of LoggedInUserInfo use; it is the file that
     * clearUserInfo and clearUserPreferences empty.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * The second private file, "autoboot", which neither clear method touches, so values kept here
     * outlive a reset of user info.
     */
    private static SharedPreferences getAutoBootSharedPreferences(Context context) {
        return context.getSharedPreferences("autoboot", Context.MODE_PRIVATE);
    }

    public static void setIaId(Context context, int id) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("iaid", id);
        editor.apply();
    }

    /**
     * Read from "autoboot" with a default of 0 when no id has been saved.
     */
    public static int getIaId(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        return prefs.getInt("iaid", 0);
    }

    public static void setActiveChatSessionId(Context context, int id) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("activeChatSession", id);
        editor.apply();
    }

    /**
     * Returns -1 when no session id has been saved, which a caller can tell apart from a saved id
     * of 0.
     */
    public static int getActiveChatSessionId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt("activeChatSession", -1);
    }

    public static void setMsisdn(Context context, String msisdn) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("msisdn", msisdn);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing has been saved; isMsidnSet tells a missing value from a
     * saved empty one.
     */
    public static String getMsisdn(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("msisdn", "");
    }

    /**
     * Checks only whether the "msisdn" key exists, whatever its value, including an empty string.
     */
    public static boolean isMsidnSet(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.contains("msisdn");
    }

    public static void saveLasPurchasedItem(Context context, String pointId) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString("pointid", pointId).apply();
    }

    /**
     * Returns null when no item has been saved under "pointid".
     */
    public static String getLasPurchasedItem(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("pointid", null);
    }

    public static void setQuestionShowedForDate(Context context, long dateInMillis) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong("questionShowedDate", dateInMillis).apply();
    }

    /**
     * Returns the stored long boxed as a Long, 0 when nothing has been saved.
     */
    public static Long getQuestionShowedForDate(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("questionShowedDate", 0);
    }

    public static void setUserJustLoginFlag(Context context, boolean flag) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean("logged_in", flag).apply();
    }

    /**
     * Returns 0 when no start time has been recorded, for example after clearUserInfo.
     */
    public static Long getLastAppStartTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("lastAppStartTime", 0L);
    }

    public static void setLastAppStartTime(Context context, long time) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong("lastAppStartTime", time).apply();
    }

    /**
     * Defaults to false, so the flag is off until setUserJustLoginFlag stores true.
     */
    public static boolean isUserJustLoginFlag(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("logged_in", false);
    }

    /**
     * Uses commit and returns its result, which is true when the write reached storage, so a
     * caller can react to a failed save.
     */
    public static boolean saveSearchResult(Context context, String searchResult) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.d(TAG, "SearchFragment saveSearchResult=" + searchResult);
        return prefs.edit().putString("SearchResults", searchResult).commit();
    }

    /**
     * Reads the key twice, once for the log line and once for the return value; both reads default
     * to an empty string.
     */
    public static String getSearchResult(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        Log.d(TAG, "SearchFragment getSearchResult=" + prefs.getString("SearchResults", ""));
        return prefs.getString("SearchResults", "");
    }

    public static void setOpenGamePage(Context context, boolean openGamePage) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean("OPEN_GAME_PAGE", openGamePage).apply();
    }

    /**
     * Defaults to false when setOpenGamePage has not been called since the last clear.
     */
    public static Boolean getIsOpenGamePage(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean("OPEN_GAME_PAGE", false);
    }

    public static void set7DayTimerToDeleteOldChatSessions(Context context, long time) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong("CHAT_SESSION_7_DAY_MARKER", time).apply();
    }

    /**
     * Returns 0 when no marker time has been saved; the value is whatever long the setter was
     * given.
     */
    public static long get7DayTimerToDeleteOldChatSessions(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("CHAT_SESSION_7_DAY_MARKER", 0);
    }

    /**
     * Each of the four values goes through its own editor and apply, so each write lands on its
     * own rather than as one batch. The parameters come in the order keyword, path, language,
     * friendUid, while the keys are written in a different order.
     */
    public static void setDrawnImageKeywordPath(Context context, String keyword, String path, String langPref, String friendUid) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString("DRAWN_IMAGE_PATH", path).apply();
        prefs.edit().putString("DRAWN_LANGUAGE", langPref).apply();
        prefs.edit().putString("DRAWN_IMAGE_KEYWORD", keyword).apply();
        prefs.edit().putString("DRAWN_IMAGE_FRIENDUID", friendUid).apply();
    }

    /**
     * This getter and the three after it default to an empty string when setDrawnImageKeywordPath
     * has not run.
     */
    public static String getDrawnImagePath(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_PATH", "");
    }

    public static String getDrawKeyword(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_KEYWORD", "");
    }

    public static String getDrawLanguageKey(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_LANGUAGE", "");
    }

    public static String getDrawFriendUid(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString("DRAWN_IMAGE_FRIENDUID", "");
    }

    /**
     * Takes the QR code from the saved profile JSON, not from the "userQrCode" key that
     * LoggedInUserInfo.setQRCode writes; returns an empty string when no profile is saved.
     */
    public static String getQrCode(Context context) {
        GetUserProfileResponse userProfile = LoggedInUserInfo.getUserProfile(context);
        if (userProfile != null) {
            return userProfile.getQrcode();
        } else {
            return "";
        }
    }

    /**
     * Likewise reads the nickname from the profile JSON rather than the "nickname" key that
     * LoggedInUserInfo.setName writes, with an empty string when no profile is saved.
     */
    public static String getLoggedInUserNickName(Context context) {
        GetUserProfileResponse userProfile = LoggedInUserInfo.getUserProfile(context);
        if (userProfile != null) {
            return userProfile.getNickname();
        } else {
            return "";
        }
    }

    public static void setLastShoutId(Context context, long lastShoutId) {
        getSharedPreferences(context).edit().putLong("lastshoutid", lastShoutId).apply();
    }

    public static long getLastShoutId(Context context) {
        // Returns 0 when no shout id has been saved.
        return getSharedPreferences(context).getLong("lastshoutid", 0);
    }

    /**
     * Kept in "autoboot" next to CurrentDateFromServer and with the same "00-00-0000" default when
     * read back.
     */
    public static void setFirstAppStartOnADayTime(Context context, String DateFromServer) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putString("FIRST_APP_START_TIME_ON_A_DAY", DateFromServer).apply();
    }

    public static String getFirstAppStartOnADayTime(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getString("FIRST_APP_START_TIME_ON_A_DAY", "00-00-0000");
    }

    /**
     * Kept under "lastmsgid", separate from the "lastmsgiduserpref" key used by setLastMsgId.
     */
    public static void setBlockedUserLastMsgId(Context context, long lastMsgId) {
        getSharedPreferences(context).edit().putLong("lastmsgid", lastMsgId).apply();
    }

    public static long getBlockedUserLastMsgId(Context context) {
        return getSharedPreferences(context).getLong("lastmsgid", 0);
    }

    public static void setLastMsgId(Context context, long lastMsgId) {
        // Kept under its own key, so it never overwrites the blocked-user value above;
        // getLastMsgId defaults to 0.
        getSharedPreferences(context).edit().putLong("lastmsgiduserpref", lastMsgId).apply();
    }

    public static long getLastMsgId(Context context) {
        return getSharedPreferences(context).getLong("lastmsgiduserpref", 0);
    }

    public static void setAdRelatedInfo(Context context, String str) {
        getSharedPreferences(context).edit().putString("adrelatedinfo", str).apply();
    }

    public static String getAdRelatedInfo(Context context) {
        // Returns an empty string when no ad information has been saved.
        return getSharedPreferences(context).getString("adrelatedinfo", "");
    }

    public static void setLastShoutIdFromList(Context context, String shoutId) {
        getSharedPreferences(context).edit().putString("lastshoutidfromlist", shoutId).apply();
    }

    public static String getLastShoutIdFromList(Context context) {
        // Returns null when no shout id from the list has been saved.
        return getSharedPreferences(context).getString("lastshoutidfromlist", null);
    }

    public static void setNotificationCounter(Context context, long count) {
        getSharedPreferences(context).edit().putLong("notificationcounter", count).apply();
    }

    public static long getNotificationCounter(Context context) {
        // Returns 0 when no count has been saved; the setter stores any long as given.
        return getSharedPreferences(context).getLong("notificationcounter", 0);
    }

    /**
     * Only ever stores true; no method in this class writes false to the flag, and it sits in
     * "autoboot", so the clear methods keep it.
     */
    public static void setautobootpref(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putBoolean("auto_boot", true).apply();
    }

    /**
     * Defaults to false until setautobootpref has run.
     */
    public static boolean getautobootpref(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getBoolean("auto_boot", false);
    }

    public static void setgooglePlayRatePrompt(Context context, int count) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        sp.edit().putInt("google_play_rate", count).apply();
    }

    /**
     * Kept in "autoboot" with a default of 0, so the stored count survives clearUserInfo.
     */
    public static int getgooglePlayRatePrompt(Context context) {
        SharedPreferences sp = getAutoBootSharedPreferences(context);
        return sp.getInt("google_play_rate", 0);
    }

    public static void setCanShowAd(Context context, int time) {
        getSharedPreferences(context).edit().putInt("adpurchaseorder", time).apply();
    }

    public static int getCanShowAd(Context context) {
        // Returns 0 when nothing has been saved under "adpurchaseorder".
        return getSharedPreferences(context).getInt("adpurchaseorder", 0);
    }

    public static void setAdHideTime(Context context, long time) {
        getSharedPreferences(context).edit().putLong("adrevealtime", time).apply();
    }

    public static long getAdHideTime(Context context) {
        // Returns 0 when no time has been saved under "adrevealtime".
        return getSharedPreferences(context).getLong("adrevealtime", 0);
    }

    /**
     * The send, shout and comment limits and used counts that follow all live in "autoboot", so
     * they survive clearUserInfo.
     */
    public static void saveAvailableSendMessageLimit(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("available_send_message_limit", count);
        editor.apply();
    }

    public static int getAvailableSendMessageLimit(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Returns 0 when no limit has been saved.
        return prefs.getInt("available_send_message_limit", 0);
    }

    public static void saveUsedSendMessageCount(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("used_send_message_count", count);
        editor.apply();
    }

    public static int getUsedSendMessageCount(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Returns -1 when nothing has been saved, unlike the available send limit, whose default
        // is 0.
        return prefs.getInt("used_send_message_count", -1);
    }

    public static void saveAvailablePostShoutLimit(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("available_post_shout_limit", count);
        editor.apply();
    }

    public static int getAvailablePostShoutLimit(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Returns -1 when nothing has been saved, which keeps a missing limit apart from a saved
        // limit of 0.
        return prefs.getInt("available_post_shout_limit", -1);
    }

    public static void saveUsedPostShoutCount(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("used_post_shout_count", count);
        editor.apply();
    }

    public static int getUsedPostShoutCount(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Returns -1 when nothing has been saved.
        return prefs.getInt("used_post_shout_count", -1);
    }

    public static void saveAvailableShoutCommentLimit(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("available_shout_comment_limit", count);
        editor.apply();
    }

    public static int getAvailableShoutCommentLimit(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Unlike the shout limit above, the comment limit defaults to 0 when nothing has been
        // saved.
        return prefs.getInt("available_shout_comment_limit", 0);
    }

    public static void saveUsedShoutCommentCount(Context context, int count) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("used_shout_comment_count", count);
        editor.apply();
    }

    public static int getUsedShoutCommentCount(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Defaults to 0 when nothing has been saved, unlike the used shout and send counts, which
        // default to -1.
        return prefs.getInt("used_shout_comment_count", 0);
    }

    public static void setCurrentDate(Context context, String date) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("current_system_date", date);
        editor.apply();
    }

    public static String getCurrentDate(Context context) {
        SharedPreferences prefs = getAutoBootSharedPreferences(context);
        // Returns the string "-1" when no date has been saved.
        return prefs.getString("current_system_date", "-1");
    }

    public static void setNewRegLastTime(Context context, long dateInMillis) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong("NEW_REG_LAST_QUERY_TIME", dateInMillis).apply();
    }

    public static long getNewRegLastTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Returns 0 when no query time has been saved.
        return prefs.getLong("NEW_REG_LAST_QUERY_TIME", 0);
    }

    //GIFT_BALANCE
    public static void setGiftBalance(Context context, int giftbalance) {
        // Stored in "userInfo", so clearUserInfo resets it, and getGiftBalance then reads the
        // default 0.
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putInt("GIFT_BALANCE", giftbalance).apply();
    }

    public static int getGiftBalance(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt("GIFT_BALANCE", 0);
    }

    /**
     * Its methods use the enclosing class's private "userInfo" file, so its keys are cleared by
     * clearUserInfo along with the rest.
     */
    public static class LoggedInUserInfo {

        /**
         * Writes the same "email" key as saveEmail but with apply instead of commit.
         */
        public static void setEmail(Context context, String email) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("email", email).apply();
        }

        /**
         * Defaults to an empty string, unlike the outer getEmail, which returns null for the same
         * missing key.
         */
        public static String getEmail(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("email", "");
        }

        public static void setCountryCode(Context context, String countryCode) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("countrycode", countryCode).apply();
        }

        public static String getCountryCode(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("countrycode", "");
        }

        public static void setQRCode(Context context, String qrCode) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Kept under "userQrCode", apart from the QR code inside the profile JSON that the
            // outer getQrCode reads.
            prefs.edit().putString("userQrCode", qrCode).apply();
        }

        public static String getQRCode(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("userQrCode", "");
        }

        public static void setName(Context context, String name) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Kept under "nickname", apart from the nickname inside the profile JSON that
            // getLoggedInUserNickName reads.
            prefs.edit().putString("nickname", name).apply();
        }

        public static String getName(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getString("nickname", "");
        }

        public static void setProfilePictureToken(Context context, String token) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("profilePictureToken", token).apply();
        }

        public static String getProfilePictureToken(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Returns an empty string when no profile picture token has been saved.
            return prefs.getString("profilePictureToken", "");
        }

        public static void setCoverPictureToken(Context context, String token) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString("coverPictureToken", token).apply();
        }

        public static String getCoverPictureToken(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Returns an empty string when no cover picture token has been saved.
            return prefs.getString("coverPictureToken", "");
        }

        /**
         * Stores the whole profile as the JSON string from getJSON under USER_INFO_JSON;
         * getUserProfile, getUser, getQrCode and getLoggedInUserNickName all rebuild from it. A
         * null userProfile throws NullPointerException at getJSON.
         */
        public static void saveUserProfile(Context context, GetUserProfileResponse userProfile) {
            SharedPreferences userInfo = getSharedPreferences(context);
            SharedPreferences.Editor edit = userInfo.edit();
            edit.putString("USER_INFO_JSON", userProfile.getJSON());
            edit.apply();
        }

        /**
         * Returns null when TaskUtils.isEmpty reports the stored JSON empty. Otherwise each call
         * builds a new response object filled by setJSON, so changes made to the returned object
         * are stored only if it is passed back to saveUserProfile.
         */
        public static GetUserProfileResponse getUserProfile(Context context) {
            String JSON = getUserInfoJSON(context);
            if (TaskUtils.isEmpty(JSON)) {
                return null;
            }
            GetUserProfileResponse userProfile = new GetUserProfileResponse();
            userProfile.setJSON(JSON);
            return userProfile;
        }

        /**
         * Returns null when no profile is stored. Email, nickname and photo token are copied
         * before the try, so they are always set on a returned user; the optional fields follow
         * inside it.
         */
        public static User getUser(Context context) {
            GetUserProfileResponse userProfile = LoggedInUserInfo.getUserProfile(context);
            if (userProfile == null) {
                return null;
            }

            User user = new User();
            user.setEmail(userProfile.getEmail());
            user.setNickName(userProfile.getNickname());
            user.setPhotoToken(userProfile.getPhotosection());

            // Optional Data
            try {
                user.setAboutMe(userProfile.getAboutme());

                user.setGender(userProfile.getGender());

                // The interest list goes through TaskUtils.loadInterest with the context; if it
                // throws, intestIn and the image path below stay unset.
                user.setInterestList(TaskUtils.loadInterest(context, userProfile.getInterestlist()));
                user.setIntestIn(userProfile.getInterestin());

                // getPhotosection feeds both the photo token above and this image path.
                user.setmImagePath(userProfile.getPhotosection());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

        public static void setUserStatus(Context context, int status) {
            // Turns the int into the enum by ordinal index, so a status outside 0 to
            // values().length - 1 throws ArrayIndexOutOfBoundsException before anything is saved;
            // saveUserStatus then stores that same ordinal.
            saveUserStatus(context, UserStatus.values()[status]);
        }
    }
}
