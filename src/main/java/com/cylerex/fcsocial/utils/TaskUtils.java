/*
 * Gathers the app's shared helpers into one class of static methods. Most of them read or write
 * the logged-in user's state through UserPreferences, or the local tables through
 * DBRequestHandler. Outgoing messages go from the send helpers into queueMessage, which stores a
 * pending row with a falling negative id and broadcasts DATA_CHANGED so the sender runs. Incoming
 * chat JSON goes the other way, through getMessageFromJson and inserOrUpdateMessageToLocalDb. The
 * only shared mutable state is the temporary id counter and the store listing cache, each guarded
 * by a lock. The quota checks deduct the send they approve, so they must run once, right before
 * each message or comment is sent.
 */
package com.cylerex.fcsocial.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.fcsocial.FcsApplication;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.common.FcsTestingDevices;
import com.cylerex.fcsocial.common.GetAdProviderTask;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.giftAndCoin.config.GiftConfig;
import com.cylerex.fcsocial.giftAndCoin.model.GiftItem;
import com.cylerex.fcsocial.inappbillingv3.InAppBillingConfig;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.json.AdsSwitchingResponse;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json2.CreateChatSessionResponse;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.model.PurchaseResultDetail;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens, services and tasks: string and date checks, the logged-in
 * user's state, the outgoing message queue, the send quotas, permissions, billing and ads.
 * <p>
 * Outgoing chat messages are not sent here. They are stored as pending rows (send status
 * {@link FcsKeys#MESSAGE_NOT_DELIVERED}, a negative temporary message id) and MessageSenderAsyncTask
 * picks them up from DBRequestHandler.getPendingMessages.
 * <p>
 * The send quotas use the counters in UserPreferences: the free counters hold the free sends left
 * for the current week (FreeMessageAndPostChecker grants them again each week, a subscription sets
 * them to 0) and the purchased counter holds the purchased messages left. A subscriber is not
 * limited.
 */
public class TaskUtils {

    private static final String TAG = "TaskUtils";

    /**
     * Pattern of the birth date the sign-up screens build, for example "1990-03-05".
     */
    public static final String DATE_FORMAT_SIMPLE = "yyyy-MM-dd";

    /**
     * The device's time zone, in which chat times are shown.
     */
    public static final TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();

    /**
     * Local broadcast that makes the search and shout pages load their banner again.
     */
    private static final String ADS_BROADCAST_ACTION = "com.cylerex.fcsocial.ADSBOARDCAST_RECEIVER";

    /**
     * Google's public test ad units. The product's own ad units are not part of these sources, in
     * the same way as the test application id in the adMob_app_id resource.
     */
    private static final String ADMOB_BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADMOB_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * The rate prompt appears on this visit of the chat page; MainPageActivity stops asking once
     * the stored count is above it.
     */
    private static final int GOOGLE_PLAY_RATE_PROMPT_VISIT = 5;

    /**
     * Two preference files with different lifetimes: userInfo holds per-user values such as the
     * drawer selection, while autoboot holds per-installation values such as the first-load flag
     * and the generated device id.
     */
    private static final String PREF_USER_INFO = "userInfo";
    private static final String PREF_AUTO_BOOT = "autoboot";
    private static final String NAVIGATION_DRAWER_SELECTED_ITEM = "navigationDrawerSelectedItem";
    private static final String RANDOM_DEVICE_ID = "randomDeviceId";

    /**
     * Prefix of the store listing link; shareAppUrl appends the running package name to it.
     */
    private static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * Store listings fetched so far, by product id, and the product ids whose listing is being
     * fetched.
     */
    private static final Map<String, SkuDetails> skuDetailsCache = new HashMap<>();
    /**
     * Both collections are guarded by locking skuDetailsCache. A product id stays in
     * skuDetailsRequests from the moment its listing is asked for until the listener answers or
     * fails, which keeps repeated calls from asking the store twice.
     */
    private static final Set<String> skuDetailsRequests = new HashSet<>();

    /**
     * Last id handed out by nextTemporaryMessageId, read and written only inside that synchronized
     * method; it starts at 0, so the first id is simply minus the current time.
     */
    private static long lastTemporaryMessageId = 0;

    // ************************* Strings *************************

    public static boolean isEmpty(String text) {
        // The literal "null" stands for a missing value in the local tables (friend profiles are
        // inserted with "null" as their JSON), so it counts as empty.
        return text == null || text.trim().length() == 0 || text.trim().equalsIgnoreCase("null");
    }

    /**
     * A null object and one with no keys, such as one parsed from "{}", both count as empty.
     */
    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    /**
     * A file counts as empty when it is missing or has no content, for example the camera file of
     * a capture that was cancelled.
     */
    public static boolean isEmpty(File file) {
        return file == null || !file.exists() || file.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Equality that accepts null: two nulls are equal, null never equals a non-null value, and the
     * comparison is case-sensitive.
     */
    public static boolean isEqual(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Puts a space before each line break, so "a\nb" becomes "a \nb".
     */
    public static String addSpaceBeforeNewLine(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\n", " \n");
    }

    /**
     * Removes every backslash, not only escape pairs, so the text a\b becomes ab; null gives an
     * empty string.
     */
    public static String removeBackslashFromString(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "");
    }

    /**
     * Trims the text and turns every run of white space, no-break spaces included, into one space.
     */
    public static String customTrim(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * The part before '@', or the whole text when it is no e-mail address (a QR code).
     */
    public static String getNameFromEmail(String email) {
        if (isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email.trim();
    }

    public static boolean isValidEmail(String email) {
        // The address is trimmed before matching, so spaces around it from an input field do not
        // make it invalid.
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A single user id: not empty and without the commas or spaces of a member list.
     */
    public static boolean is_valid_uid(String uid) {
        // For example "abc" passes, while "a,b" and "a b" fail. Spaces only at the ends pass,
        // because trim runs before the white-space check.
        return isNotEmpty(uid) && !uid.contains(",") && !uid.trim().matches(".*\\s.*");
    }

    /**
     * Lower-case hex MD5 of the text, as the password is sent at login and sign-up; "" for no text,
     * which LoginActivity checks after hashing.
     */
    public static String toMD5(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            // MessageDigest is required to support MD5, so the catch below is not expected to run;
            // if it does, it returns the same empty string as empty input.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff" and
                // not as a negative number; Locale.US keeps the digits ASCII whatever the device
                // language.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "toMD5 " + e.getMessage());
            return "";
        }
    }

    /**
     * Size text such as "1.2 MB" (si, powers of 1000) or "1.2 MiB" (powers of 1024).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of the unit that fits. With si, 1500 gives log(1500)/log(1000)
        // = 1.06, so exp is 1, the prefix is "k" and the text is "1.5 kB". Without si, 2048 gives
        // exp 1, "Ki" and "2.0 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // The two prefix strings differ only in their first letter, a lower-case k for si. exp
        // stays within 1..6 because a long is below 1000^7, so charAt never goes past 'E'.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static boolean isMoreThanMB(long bytes, int mb, boolean si) {
        long unit = si ? 1000 : 1024;
        // unit is a long, so mb * unit * unit is computed in long arithmetic and cannot overflow
        // for any int mb. For example 5 with si is 5,000,000 bytes, and a size exactly equal to
        // that is not more.
        return bytes > mb * unit * unit;
    }

    public static int[] convertListToIntegerArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        // Each element is unboxed in list order; a null list gives an empty array rather than
        // null.
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * True for a picture on this device (a path or a file or content URI), false for the token of
     * a picture on the server.
     */
    public static boolean isAnImage(String pathOrToken) {
        if (isEmpty(pathOrToken)) {
            return false;
        }
        String path = pathOrToken.trim();
        // Only the prefix is checked, so "/sdcard/a.jpg", a file: URI and a content: URI count as
        // local while a bare token counts as remote; whether the file exists is not checked.
        return path.startsWith(File.separator) || path.startsWith("file:") || path.startsWith("content:");
    }

    // ************************* Dates and times *************************

    public static long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentSystemTimeInUtc() {
        // An epoch millisecond count does not depend on the calendar's zone, so this is the same
        // instant as getCurrentSystemTime.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    /**
     * Today's date as "dd-MM-yyyy", the form of the dates UserPreferences keeps per day.
     */
    public static String getCurrentDateInString() {
        // Formatted in the device's zone, so the day turns at local midnight; Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(getCurrentSystemTime()));
    }

    public static String getDateInFormat(long timeInMillis, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null) {
            // Without a zone, the formatter keeps the device's default zone.
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(timeInMillis));
    }

    /**
     * Purchase date as sent in a PurchaseResultDetail, for example "202401311545".
     */
    public static String getDateInFormatforLastSync(Date date) {
        // Formatted in the device's zone, with minutes as the finest unit.
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(date);
    }

    /**
     * Formats epoch milliseconds given as text; "d-MMM h.mma" gives "5-Mar 3.07PM". Text that is no
     * number gives "".
     */
    public static String formatDate(String pattern, String timeInMillis) {
        if (isEmpty(timeInMillis)) {
            return "";
        }
        try {
            // IllegalArgumentException covers both text that is no number (NumberFormatException
            // extends it) and an invalid pattern, so either gives an empty string.
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(timeInMillis.trim())));
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "formatDate " + e.getMessage());
            return "";
        }
    }

    /**
     * Parses a date such as the birth date "1990-03-05"; a null zone means the device's zone.
     * Returns 0 when the text does not match the format.
     */
    public static long getTimeInMillisFromDateTime(String dateTime, String dateFormat, TimeZone timeZone) {
        if (isEmpty(dateTime)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
        // Non-lenient parsing rejects impossible dates such as a 30th of February. Such text then
        // gives 0 instead of rolling over into the next month.
        format.setLenient(false);
        format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        try {
            return format.parse(dateTime.trim()).getTime();
        } catch (ParseException e) {
            Log.d(TAG, "getTimeInMillisFromDateTime " + e.getMessage());
            return 0;
        }
    }

    /**
     * Whole days from one time to a later one.
     */
    public static long getTimeDeffInDays(long fromTime, long toTime) {
        // toDays truncates toward zero: times 47 hours apart give 1, and a toTime earlier than
        // fromTime gives a negative count.
        return TimeUnit.MILLISECONDS.toDays(toTime - fromTime);
    }

    /**
     * Whole minutes from an earlier time to now.
     */
    public static long getTimeDeffInMins(long now, long earlierTime) {
        // The argument order is now first, then the earlier time: (now, now - 90000) gives 1,
        // because 90 seconds truncate to one minute.
        return TimeUnit.MILLISECONDS.toMinutes(now - earlierTime);
    }

    /**
     * Relative time label such as "5 min. ago" or "Yesterday", in the device's language. Times
     * kept in seconds are taken as such, and a time ahead of the device clock reads as now.
     */
    public static String getTimeDifferenceFromNow(Context context, long time) {
        if (time <= 0) {
            return "";
        }
        // Any value below 100,000,000,000 is taken as seconds. As milliseconds, such a value would
        // be only about three years after the epoch. For example 1,700,000,000 becomes
        // 1,700,000,000,000.
        if (time < 100000000000L) {
            time = time * 1000;
        }
        long now = getCurrentSystemTime();
        // Clamping to now keeps a time from a clock that runs ahead from being shown as a time in
        // the future.
        return DateUtils.getRelativeTimeSpanString(Math.min(time, now), now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    // ************************* Countries and languages *************************

    /**
     * Country names in the device's language, sorted, for the sign-up country list.
     */
    public static ArrayList<String> getAllCountries() {
        ArrayList<String> countries = new ArrayList<>();
        // Locale.getISOCountries gives two-letter codes. A code whose display name is empty or
        // already listed is skipped, so the list has no duplicates.
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry();
            if (isNotEmpty(name) && !countries.contains(name)) {
                countries.add(name);
            }
        }
        // A Collator for the default locale orders accented names the way the device language
        // expects, which plain String order does not.
        Collections.sort(countries, Collator.getInstance());
        return countries;
    }

    /**
     * ISO code of a country name from getAllCountries, or "" when there is none.
     */
    public static String getCountryCode(String countryName) {
        if (isEmpty(countryName)) {
            return "";
        }
        String name = countryName.trim();
        for (String code : Locale.getISOCountries()) {
            // Accepts the code itself as well as its name, ignoring case, so "my" and the name
            // shown in the list find the same code. Names are compared in the device's current
            // language, so a name in another language is not found.
            if (code.equalsIgnoreCase(name) || new Locale("", code).getDisplayCountry().equalsIgnoreCase(name)) {
                return code;
            }
        }
        return "";
    }

    /**
     * Country name of an ISO code, or "" for an empty or unknown code.
     */
    public static String getCountryNameByCode(String countryCode) {
        if (isEmpty(countryCode)) {
            return "";
        }
        String code = countryCode.trim().toUpperCase(Locale.US);
        String name = new Locale("", code).getDisplayCountry();
        // Locale.getDisplayCountry returns the code itself when it knows no name, so "ZZ" gives
        // "ZZ", which is turned into an empty string here.
        return name.equalsIgnoreCase(code) ? "" : name;
    }

    /**
     * Key of a draw-game language as the keyword request takes it. An unknown name gives English.
     */
    public static String getKeyFromLanguage(String language) {
        // Calling equalsIgnoreCase on the literal handles a null language, which then falls
        // through to English.
        if ("Bahasa Melayu".equalsIgnoreCase(language)) {
            return FcsKeys.MALAYSIA;
        } else if ("Indonesia".equalsIgnoreCase(language)) {
            return FcsKeys.INDONESIA;
        }
        return FcsKeys.ENGLISH;
    }

    /**
     * Name of a draw-game language key; an unknown key is shown as it is.
     */
    public static String getLanguageFromKey(String languageKey) {
        if (isEqual(languageKey, FcsKeys.ENGLISH)) {
            return "English";
        } else if (isEqual(languageKey, FcsKeys.MALAYSIA)) {
            return "Bahasa Melayu";
        } else if (isEqual(languageKey, FcsKeys.INDONESIA)) {
            return "Indonesia";
        }
        return languageKey == null ? "" : languageKey;
    }

    // ************************* Logged-in user *************************

    public static void clearUserInfo(Context context) {
        UserPreferences.clearUserInfo(context);
    }

    public static void setUserJustLoginFlag(Context context, boolean flag) {
        UserPreferences.setUserJustLoginFlag(context, flag);
    }

    public static boolean isUserLoginJustNow(Context context) {
        return UserPreferences.isUserJustLoginFlag(context);
    }

    /**
     * The logged-in user's QR code, never null ("" when nobody is logged in).
     */
    public static String getLoggedInUserQrc(Context context) {
        // The QR code kept directly in UserPreferences is preferred. The copy inside the stored
        // login info is used when that one is empty or "null".
        String qrCode = UserPreferences.getQrCode(context);
        if (isEmpty(qrCode)) {
            qrCode = UserPreferences.LoggedInUserInfo.getQRCode(context);
        }
        return qrCode == null ? "" : qrCode;
    }

    public static String get_logedIn_user_qrc(Context context) {
        return getLoggedInUserQrc(context);
    }

    public static String get_logedIn_user_nick_name(Context context) {
        // Same fallback order as the QR code: the stored nick name first, then the name in the
        // stored login info; the result is never null.
        String nickName = UserPreferences.getLoggedInUserNickName(context);
        if (isEmpty(nickName)) {
            nickName = UserPreferences.LoggedInUserInfo.getName(context);
        }
        return nickName == null ? "" : nickName;
    }

    /**
     * 1 for a male user, 2 for a female user, -1 while the gender is unknown.
     */
    public static int get_logegdIn_user_gender(Context context) {
        String gender = getLoggedInUserGender(context);
        if (isEmpty(gender)) {
            return -1;
        }
        // Any known value other than "M", such as "F", counts as female.
        return gender.trim().equalsIgnoreCase("M") ? 1 : 2;
    }

    public static boolean is_logegdIn_user_male(Context context) {
        return get_logegdIn_user_gender(context) == 1;
    }

    /**
     * True when the other user's gender ("M" or "F") is known and the same as the logged-in
     * user's.
     */
    public static boolean isSameSexChattingUser(Context context, String otherUserGender) {
        String gender = getLoggedInUserGender(context);
        // Both genders are trimmed and compared ignoring case, so "m" and " M" match; a gender
        // that is unknown on either side never matches.
        return isNotEmpty(gender) && isNotEmpty(otherUserGender) && gender.trim().equalsIgnoreCase(otherUserGender.trim());
    }

    /**
     * True when the id is the logged-in user's QR code or e-mail address.
     */
    public static boolean isLoggedInUserEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }
        try {
            LoggedInUser loggedInUser = LoggedInUser.getInstance();
            String id = email.trim();
            // The QR code is compared exactly and the e-mail address ignoring case.
            return id.equals(loggedInUser.getUserQRCode()) || id.equalsIgnoreCase(loggedInUser.getEmail());
        } catch (NullPointerException e) {
            // LoggedInUser has no context before its init, so nobody counts as logged in yet.
            return false;
        }
    }

    private static String getLoggedInUserGender(Context context) {
        GetUserProfileResponse userProfile = UserPreferences.LoggedInUserInfo.getUserProfile(context);
        return userProfile == null ? null : userProfile.getGender();
    }

    /**
     * Interest list of a profile with the category and interest names of this app added to each
     * entry ("interest" and "interestname"), never null. Empty slots stay as they are.
     */
    public static JSONArray loadInterest(Context context, String interestList) {
        JSONArray interests = new JSONArray();
        if (isEmpty(interestList)) {
            return interests;
        }
        try {
            // The result is a new array that holds the same item objects, so addInterestNames
            // changes the JSONObjects found here in place.
            JSONArray source = new JSONArray(interestList.trim());
            for (int i = 0; i < source.length(); i++) {
                Object item = source.opt(i);
                if (item instanceof JSONObject) {
                    addInterestNames(context, (JSONObject) item);
                }
                // A missing slot is kept as JSONObject.NULL, so the entries after it keep their
                // indexes.
                interests.put(item == null ? JSONObject.NULL : item);
            }
        } catch (JSONException e) {
            // A parse failure returns whatever was copied before it: nothing when the text is no
            // array, or the entries so far when a put fails partway through.
            Log.d(TAG, "loadInterest " + e.getMessage());
        }
        return interests;
    }

    private static void addInterestNames(Context context, JSONObject interest) throws JSONException {
        int categoryName;
        int categoryItems;
        // optInt gives 0 for a missing or non-numeric interestid, which falls to the default case
        // and leaves both names empty.
        switch (interest.optInt("interestid")) {
            case 1:
                categoryName = R.string.movie;
                categoryItems = R.array.movie;
                break;
            case 2:
                categoryName = R.string.music;
                categoryItems = R.array.music;
                break;
            case 3:
                categoryName = R.string.food;
                categoryItems = R.array.food;
                break;
            case 4:
                categoryName = R.string.drama;
                categoryItems = R.array.tvDrama;
                break;
            case 5:
                categoryName = R.string.books;
                categoryItems = R.array.book;
                break;
            case 6:
                categoryName = R.string.sport;
                categoryItems = R.array.sport;
                break;
            case 7:
                categoryName = R.string.hobbie;
                categoryItems = R.array.hobby;
                break;
            default:
                categoryName = 0;
                categoryItems = 0;
        }
        String interestName = "";
        if (categoryItems != 0) {
            // Each entry is "id#name".
            String itemId = Integer.toString(interest.optInt("interestnameid"));
            for (String item : context.getResources().getStringArray(categoryItems)) {
                String[] idAndName = item.split("#");
                if (idAndName.length > 1 && idAndName[0].equals(itemId)) {
                    interestName = idAndName[1];
                    break;
                }
            }
        }
        // Names already in the entry are kept, so running this twice on the same object changes
        // nothing the second time.
        if (!interest.has("interest")) {
            interest.put("interest", categoryName != 0 ? context.getString(categoryName) : "");
        }
        if (!interest.has("interestname")) {
            interest.put("interestname", interestName);
        }
    }

    // ************************* Users and chat sessions from server data *************************

    /**
     * User from the JSON a search result carries ("SELECTED_FREN"). Text that is no JSON is taken
     * as the friend's id.
     */
    public static User getUserFromJson(String json) {
        User user = new User();
        if (isEmpty(json)) {
            return user;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString with a default falls back only when the key is missing: qrC wins over
            // email, sex over gender, and iToken over pToken.
            user.setEmail(jsonObject.optString("qrC", jsonObject.optString("email")));
            user.setNickName(jsonObject.optString("nn"));
            user.setGender(jsonObject.optString("sex", jsonObject.optString("gender")));
            user.setAge(jsonObject.optString("age"));
            user.setAboutMe(jsonObject.optString("aboutme"));
            user.setPhotoToken(jsonObject.optString("iToken", jsonObject.optString("pToken")));
            user.setUserJson(json);
        } catch (JSONException e) {
            // Text that fails to parse, such as a bare id, becomes the user's id, so the caller
            // can still open that user.
            user.setEmail(json.trim());
        }
        return user;
    }

    /**
     * Null in gives null out; the age number is turned into text, and the raw response JSON is
     * kept on the user.
     */
    public static User getUserFromFriendDetailResponse(FriendDetailsResponse response) {
        if (response == null) {
            return null;
        }
        User user = new User();
        user.setEmail(response.getEmail());
        user.setNickName(response.getNickname());
        user.setGender(response.getGender());
        user.setIntestIn(response.getInterestin());
        user.setAge(Integer.toString(response.getAge()));
        user.setPhotoToken(response.getPicture());
        user.setUserCountryCode(response.getCountrycode());
        user.setUserJson(response.getJSON());
        return user;
    }

    /**
     * The friend's QR code is the user's id here, as everywhere in the chat; the e-mail address is
     * the fallback.
     */
    public static User getUserFromFriendUserProfileResponse(GetFriendUserProfileResponse response) {
        if (response == null) {
            return null;
        }
        User user = new User();
        user.setEmail(isNotEmpty(response.getQrcode()) ? response.getQrcode() : response.getEmail());
        user.setNickName(response.getNickname());
        user.setGender(response.getGender());
        user.setIntestIn(response.getInterestin());
        user.setAge(Integer.toString(response.getAge()));
        user.setAboutMe(response.getAboutme());
        user.setPhotoToken(response.getPhotosection());
        user.setUserCountryCode(response.getCountry());
        // The user always receives an array, which is empty when the interest text is missing or
        // is no array.
        JSONArray interests = new JSONArray();
        if (isNotEmpty(response.getInterestlist())) {
            try {
                interests = new JSONArray(response.getInterestlist().trim());
            } catch (JSONException e) {
                Log.d(TAG, "getUserFromFriendUserProfileResponse " + e.getMessage());
            }
        }
        user.setInterestList(interests);
        user.setUserJson(response.getJSON());
        return user;
    }

    public static boolean isValidShoutDetailsResponse(GetShoutDetailsResponse response) {
        // Result code 1 is the only value treated as success; a null response is not valid.
        return response != null && response.getResult() == 1;
    }

    /**
     * A session read from the local table has its details once the friend's id and name are
     * known.
     */
    public static boolean chatSessionHasDetails(ChatSession chatSession) {
        return chatSession != null && isNotEmpty(chatSession.getMemberId()) && isNotEmpty(chatSession.getName());
    }

    /**
     * The session a session-detail response describes, with the same fields as an entry of the
     * chat session list.
     */
    public static ChatSession getChatSessionFromResponse(GetChatSessionDetailResponse response) {
        ChatSession chatSession = new ChatSession();
        chatSession.setId(response.getCsid());
        chatSession.setName(response.getName());
        // Commas are stripped from the friend id and from the token, so a one-member list such as
        // "abc," becomes "abc".
        chatSession.setMemberId(response.getFriendid() == null ? "" : response.getFriendid().replaceAll(",", ""));
        chatSession.setLastMsgId(response.getLastmsgid());
        chatSession.setLastUnreadMsg(response.getLastunreadmesssage());
        chatSession.setTime(response.getDatecreated());
        chatSession.setCsToken(response.getChatsessiontoken() == null ? "" : response.getChatsessiontoken().replaceAll(",", ""));
        return chatSession;
    }

    /**
     * One message of a "chatslist" from the chat server. Its status is the logged-in user's entry
     * in "statuslist", 0 when there is none.
     */
    public static Message getMessageFromJson(Context context, JSONObject messageJson) {
        Message message = new Message();
        // The opt getters give 0 or an empty string for missing keys, so a partial entry still
        // yields a message; "dupid" defaults to "0".
        message.setMsgId(messageJson.optLong("mid"));
        message.setUid(messageJson.optString("userid").trim());
        message.setCsId(messageJson.optInt("csid"));
        message.setMessage(messageJson.optString("message"));
        message.setTime(messageJson.optLong("datetime"));
        message.setDrawKeyword(messageJson.optString("keyword"));
        message.setDrawLanguage(messageJson.optString("language"));
        message.setMssageDupid(messageJson.optString("dupid", "0"));
        message.setMessageData(messageJson.toString());

        int contentType = messageJson.optInt("content_type");
        // A content type outside the enum's ordinals, such as 99 or -1, is shown as a normal
        // message instead of causing an index error.
        if (contentType < 0 || contentType >= Message.MESSAGE_CONTENT_TYPE.values().length) {
            contentType = Message.MESSAGE_CONTENT_TYPE.NORMAL.ordinal();
        }
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.values()[contentType]);

        int status = 0;
        JSONArray statusList = messageJson.optJSONArray("statuslist");
        if (statusList != null) {
            // The user's entry is matched by QR code exactly or by e-mail address ignoring case,
            // the same two ids that isLoggedInUserEmail accepts.
            String qrCode = getLoggedInUserQrc(context);
            String email = UserPreferences.getEmail(context);
            for (int i = 0; i < statusList.length(); i++) {
                JSONObject userStatus = statusList.optJSONObject(i);
                if (userStatus == null) {
                    continue;
                }
                String userId = userStatus.optString("userid").trim();
                if (isNotEmpty(userId) && (userId.equals(qrCode) || userId.equalsIgnoreCase(email))) {
                    status = userStatus.optInt("status");
                    break;
                }
            }
        }
        message.setStatus(status);
        // Every message parsed from the server is marked delivered, unlike the pending rows that
        // queueMessage writes.
        message.setSendStatus(FcsKeys.MESSAGE_DELIVERED);
        return message;
    }

    /**
     * Stores a received message, or refreshes the content of the stored message with its id.
     */
    public static void inserOrUpdateMessageToLocalDb(Message message) {
        if (message == null) {
            return;
        }
        // For an id already stored, only the text is refreshed; the other columns of the stored
        // row keep their values.
        if (DBRequestHandler.messageAlreadyExist(message.getMsgId())) {
            DBRequestHandler.updateMessageContent(message.getMsgId(), message.getMessage());
        } else {
            DBRequestHandler.insertMessage(message);
        }
    }

    /**
     * Newest message id this user has seen, 0 when nobody is logged in. Messages from blocked
     * users count too, so they are not fetched again.
     */
    public static long getLastMessageID(Context context, String qrCode) {
        if (isEmpty(qrCode)) {
            return 0L;
        }
        // The newest id of the three sources wins: 120 in the sessions, 150 stored and 140 for
        // blocked users gives 150.
        long lastMessageId = Math.max(DBRequestHandler.getLastMessageIDFromChatSessions(), UserPreferences.getLastMsgId(context));
        return Math.max(lastMessageId, UserPreferences.getBlockedUserLastMsgId(context));
    }

    // ************************* Outgoing messages *************************

    public static void sendMessage(Context context, int csId, String text) {
        queueMessage(context, csId, text, Message.MESSAGE_CONTENT_TYPE.NORMAL, "", "");
    }

    /**
     * The flag picks which of the two love-guru content types the stored row carries.
     */
    public static void sendMessageFromLoveGuru(Context context, int csId, String text, boolean fromMaleLoveGuru) {
        queueMessage(context, csId, text, fromMaleLoveGuru ? Message.MESSAGE_CONTENT_TYPE.MALE_LOVE_GURU
                : Message.MESSAGE_CONTENT_TYPE.FEMALE_LOVE_GURU, "", "");
    }

    /**
     * Queues a picture or drawing by its path on the device; the sender uploads it before the
     * message goes out.
     */
    public static void sendMediaContent(Context context, int csId, String path, String drawKeyword, String drawnLanguage,
                                        Message.MESSAGE_CONTENT_TYPE contentType) {
        queueMessage(context, csId, path, contentType, drawKeyword, drawnLanguage);
    }

    /**
     * Queues a gift: the message holds the gift id and the keyword the receiver's QR code, as the
     * sender passes them to ServerRequestHandler.sendGift.
     */
    public static void sendGift(Context context, int csId, String giftId, String friendUid) {
        queueMessage(context, csId, giftId, Message.MESSAGE_CONTENT_TYPE.GIFT, friendUid, "");
    }

    public static void sendDrawGameCorrectMessage(Context context, int csId, String message) {
        queueMessage(context, csId, message, Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS, "", "");
    }

    /**
     * Stores the message as pending in the local table and asks MainPageActivity to run the
     * message sender. A message without a session is not queued, because the sender skips it.
     */
    private static void queueMessage(Context context, int csId, String content, Message.MESSAGE_CONTENT_TYPE contentType,
                                     String keyword, String language) {
        // A non-positive id is treated as no session: nothing is stored and no broadcast is sent.
        if (csId <= 0) {
            Log.d(TAG, "queueMessage no chat session for " + contentType);
            return;
        }
        // The same time is used both as the row's time and as the start of its dupid.
        long time = getCurrentSystemTime();
        long temporaryMessageId = nextTemporaryMessageId();

        Message message = new Message();
        message.setMsgId(temporaryMessageId);
        message.setTempMessageId(temporaryMessageId);
        message.setUid(getLoggedInUserQrc(context));
        message.setCsId(csId);
        message.setMessage(content == null ? "" : content);
        message.setTime(time);
        message.setContentType(contentType == null ? Message.MESSAGE_CONTENT_TYPE.NORMAL : contentType);
        message.setDrawKeyword(keyword == null ? "" : keyword);
        message.setDrawLanguage(language == null ? "" : language);
        message.setStatus(FcsKeys.MESSAGE_NOT_DELIVERED);
        message.setSendStatus(FcsKeys.MESSAGE_NOT_DELIVERED);
        // The server recognises a message it already has by this id when a send is retried.
        message.setMssageDupid(Long.toString(time) + (DBRequestHandler.getNumberMsgForDupid() + 1));
        // The row is written before the broadcast, so the sender finds it when it reads the
        // pending messages.
        DBRequestHandler.insertMessage(message);

        // The broadcast goes through the Context and not through LocalBroadcastManager, so its
        // receiver must be registered with a Context.
        Intent intent = new Intent(FcsKeys.DATA_CHANGED);
        intent.putExtra(FcsKeys.START_MESSAGE_SENDER_TASK, true);
        context.sendBroadcast(intent);
    }

    /**
     * Negative, so a pending row never looks like a server message id, and falling, so two
     * messages queued in the same millisecond get different ids.
     */
    private static synchronized long nextTemporaryMessageId() {
        // For example, two calls at time 1000 give -1000 and then -1001. A third call at 1001
        // gives -1002, because -1001 is not below the last id.
        long id = -getCurrentSystemTime();
        if (id >= lastTemporaryMessageId) {
            id = lastTemporaryMessageId - 1;
        }
        lastTemporaryMessageId = id;
        return id;
    }

    /**
     * Sends the text to every user of the new-user list in the background: in the chat session
     * that exists with the user, or in a new one. Each user reached leaves the list. The message
     * quota is counted per user, and sending stops with the plans prompt when it runs out.
     */
    public static void sendMessageToAllNewUser(final Context context, final String text) {
        // Runs on a new thread because each user can need a chat server request and several table
        // reads; the context must stay usable until the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is read once at the start, so users added while the loop runs wait for
                // the next call.
                for (String userJson : DBRequestHandler.GetAllNewRegUser()) {
                    JSONObject newUser;
                    try {
                        newUser = new JSONObject(userJson);
                    } catch (JSONException e) {
                        continue;
                    }
                    String qrCode = newUser.optString("qrC");
                    if (isEmpty(qrCode)) {
                        continue;
                    }
                    // The quota is taken before the session is made. When it runs out, the users
                    // not yet reached stay in the list for a later send.
                    if (!useMessageQuota(context, newUser.optString("sex"))) {
                        showPurchasePromptOnUiThread(context);
                        break;
                    }
                    int csId = getOrCreateChatSession(context, qrCode, newUser.optString("nn"), newUser.optString("iToken"));
                    if (csId > 0) {
                        sendMessage(context, csId, text);
                        // A user is removed only after the message was queued, so a user whose
                        // session could not be made stays in the list and is tried again.
                        DBRequestHandler.DeleteNewRegUser(qrCode);
                    }
                }
                // One broadcast at the end, even after a break, so the pages reload the shortened
                // list once.
                context.sendBroadcast(new Intent(FcsKeys.DATA_CHANGED));
            }
        }).start();
    }

    /**
     * Id of the chat session with the user, created on the chat server (type 3) and stored when
     * none exists; 0 when it cannot be created.
     */
    private static int getOrCreateChatSession(Context context, String qrCode, String name, String imageToken) {
        // An existing session is reused; a stored user without a readable session row gives 0, and
        // no message is sent to that user.
        if (DBRequestHandler.isUserExistInChatTable(qrCode)) {
            ChatSession chatSession = DBRequestHandler.getChatSessionBy(qrCode);
            return chatSession == null ? 0 : chatSession.getId();
        }
        CreateChatSessionResponse response = ChatRequestHandler.createChatSession(UserPreferences.getToken(context), name, qrCode, 3);
        // Only result 1 with a positive id counts. Any other answer gives 0, which the caller
        // treats as not sent.
        if (response.getResult() != 1 || response.getCsid() <= 0) {
            Log.d(TAG, "createChatSession result " + response.getResult());
            return 0;
        }
        ChatSession chatSession = new ChatSession();
        chatSession.setId(response.getCsid());
        chatSession.setName(name);
        chatSession.setMemberId(qrCode);
        chatSession.setLastMsgId(0L);
        chatSession.setLastUnreadMsg("");
        // The user's picture token goes into the session's token field.
        chatSession.setCsToken(imageToken);
        chatSession.setTime(getCurrentSystemTime() + "");
        // A row with this id may already exist, so it is updated instead of being inserted twice.
        if (DBRequestHandler.isChatSessionExist(chatSession.getId())) {
            DBRequestHandler.updateChatSessionData(chatSession);
        } else {
            DBRequestHandler.insertChatSessionData(chatSession);
        }
        return chatSession.getId();
    }

    private static void showPurchasePromptOnUiThread(final Context context) {
        // Only an Activity can run code on the UI thread here. With any other context the loop
        // still stops, but no prompt appears.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.show_inApp_purchase_prompt(activity, activity);
                }
            });
        }
    }

    /**
     * Tells the home screen that message statuses changed, so the unread counts are read again.
     */
    public static void sendMessageUpdatedBroadcast(Context context) {
        Intent intent = new Intent(FcsKeys.DATA_CHANGED);
        intent.putExtra(FcsKeys.CHAT_SESSION_MESSAGE_UPDATED, true);
        context.sendBroadcast(intent);
    }

    /**
     * Drops from the new-user list the users who already have a chat session here, or are
     * blocked, as a message sent to a new user removes that user.
     */
    public static void updateNewRegUserSearchInLocalDB() {
        for (String userJson : DBRequestHandler.GetAllNewRegUser()) {
            try {
                String qrCode = new JSONObject(userJson).optString("qrC");
                // Users with a session or a block are dropped; an entry that is not valid JSON is
                // kept and only logged.
                if (isNotEmpty(qrCode) && (DBRequestHandler.isUserExistInChatTable(qrCode) || DBRequestHandler.isUserBlocked(qrCode))) {
                    DBRequestHandler.DeleteNewRegUser(qrCode);
                }
            } catch (JSONException e) {
                Log.d(TAG, "updateNewRegUserSearchInLocalDB " + e.getMessage());
            }
        }
    }

    // ************************* Send quotas *************************

    /**
     * Counts one message against the quota, or shows the plans prompt on the activity and returns
     * false when none is left. Only a male (or not yet known) user writing to a user who is not
     * male is limited; free messages go first, then purchased ones.
     */
    public static boolean canSendMessage(Context context, String otherUserGender, Activity activity) {
        // useMessageQuota deducts the message it approves, so call this once per message, right
        // before sending it.
        if (useMessageQuota(context, otherUserGender)) {
            return true;
        }
        ViewUtils.show_inApp_purchase_prompt(context, activity);
        return false;
    }

    private static boolean useMessageQuota(Context context, String otherUserGender) {
        // The send is limited only when the sender is not known to be female (2) and the receiver
        // is not "M". So male to female is limited, male to male is not, and female to anyone is
        // not; an unknown receiver gender counts as not male.
        boolean limited = get_logegdIn_user_gender(context) != 2
                && !(otherUserGender != null && otherUserGender.trim().equalsIgnoreCase("M"));
        if (!limited || isUserSubscribed(context)) {
            return true;
        }
        // Free messages are spent before purchased ones: with 1 free and 10 purchased, the next
        // send leaves 0 and 10, and the one after leaves 0 and 9.
        int freeMessages = UserPreferences.getFreeMsgNo(context);
        if (freeMessages > 0) {
            UserPreferences.setFreeMsgNo(context, freeMessages - 1);
            return true;
        }
        int purchasedMessages = UserPreferences.getPurchasedMsgNo(context);
        if (purchasedMessages > 0) {
            UserPreferences.setPurchasedMsgNo(context, purchasedMessages - 1);
            return true;
        }
        // With both counters at 0 or below, the send is refused and neither counter changes.
        return false;
    }

    /**
     * True while a free shout is left; the shout is counted by updateRemainingShoutNumber once it
     * is posted.
     */
    public static boolean canSendShout(Context context, Activity activity) {
        // This only checks the count; the shout is counted later by updateRemainingShoutNumber.
        if (isUserSubscribed(context) || UserPreferences.getFreeShoutNo(context) > 0) {
            return true;
        }
        ViewUtils.showSubscriptionToChatAlertDialog(context, activity);
        return false;
    }

    public static void updateRemainingShoutNumber(Context context) {
        int freeShouts = UserPreferences.getFreeShoutNo(context);
        // A subscriber's counter is left as it is, and a counter already at 0 is never pushed
        // below zero.
        if (freeShouts > 0 && !isUserSubscribed(context)) {
            UserPreferences.setFreeShoutNo(context, freeShouts - 1);
        }
    }

    /**
     * Counts one comment against the free comments, or shows the plans and returns false when none
     * is left.
     */
    public static boolean canSendShoutComment(Context context, Activity activity) {
        if (isUserSubscribed(context)) {
            return true;
        }
        int freeComments = UserPreferences.getFreeShoutCommentNo(context);
        // Deducted on approval, as with messages, so call this once per comment.
        if (freeComments > 0) {
            UserPreferences.setFreeShoutCommentNo(context, freeComments - 1);
            return true;
        }
        ViewUtils.showSubscriptionToChatAlertDialog(context, activity);
        return false;
    }

    // ************************* Billing *************************

    /**
     * True when the store reports one of the app's subscriptions as owned. Any failure of the
     * billing library counts as not subscribed.
     */
    public static boolean isUserSubscribed(Context context) {
        try {
            // Each subscription product is checked until one is owned; a null processor counts as
            // not subscribed.
            BillingProcessor billingProcessor = FcsApplication.getBillingProcessor(context);
            if (billingProcessor == null) {
                return false;
            }
            for (String subscription : InAppBillingConfig.subcribedItems) {
                if (billingProcessor.isSubscribed(subscription)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "isUserSubscribed " + e.getMessage());
        }
        return false;
    }

    public static void purchaseItem(Activity activity, String productId) {
        // The outcome is reported to the billing processor's handler, not returned here.
        FcsApplication.getBillingProcessor(activity).purchase(activity, productId);
    }

    public static void subscribeItem(Activity activity, String productId) {
        FcsApplication.getBillingProcessor(activity).subscribe(activity, productId);
    }

    /**
     * Owned subscriptions, or null when there is none.
     */
    public static List<String> getSubcribtionItemList(BillingProcessor billingProcessor) {
        if (billingProcessor == null) {
            return null;
        }
        List<String> subscriptions = billingProcessor.listOwnedSubscriptions();
        // An empty list is turned into null, so callers only need to test for null.
        if (subscriptions == null || subscriptions.isEmpty()) {
            return null;
        }
        return subscriptions;
    }

    /**
     * Report of the first owned subscription whose purchase passes the store's validation, or null
     * when there is none.
     */
    public static PurchaseResultDetail getInitializeSubsDetailForLastSync(BillingProcessor billingProcessor, List<String> subscriptions) {
        if (billingProcessor == null || subscriptions == null) {
            return null;
        }
        for (String productId : subscriptions) {
            PurchaseInfo purchaseInfo = billingProcessor.getSubscriptionPurchaseInfo(productId);
            // An entry without purchase data, or one that fails the store's validation, is skipped
            // and the next owned subscription is tried.
            if (purchaseInfo == null || purchaseInfo.purchaseData == null || !billingProcessor.isValidPurchaseInfo(purchaseInfo)) {
                continue;
            }
            PurchaseResultDetail detail = new PurchaseResultDetail();
            detail.setResult("success");
            detail.setPackageId(productId);
            detail.setgOrderId(purchaseInfo.purchaseData.orderId);
            detail.setGoogleToken(purchaseInfo.purchaseData.purchaseToken);
            Date purchaseTime = purchaseInfo.purchaseData.purchaseTime;
            // A purchase without a time is reported with the current time.
            detail.setPurchaseDate(getDateInFormatforLastSync(purchaseTime != null ? purchaseTime : new Date()));
            return detail;
        }
        return null;
    }

    /**
     * Store listing of an in-app product, or null until the store has answered; the first call
     * asks the store.
     */
    public static SkuDetails getPurchasedAmount(Activity activity, String productId) {
        return getSkuDetails(activity, productId, false);
    }

    /**
     * Store listing of a subscription, or null until the store has answered.
     */
    public static SkuDetails getSubscriptionAmount(Activity activity, String productId) {
        return getSkuDetails(activity, productId, true);
    }

    private static SkuDetails getSkuDetails(Activity activity, final String productId, boolean isSubscription) {
        synchronized (skuDetailsCache) {
            // The lock is held only for the cache lookup and the pending flag; the store request
            // below runs without it.
            SkuDetails skuDetails = skuDetailsCache.get(productId);
            // A cached listing is returned at once. While a request is pending, later calls get
            // null without asking the store again.
            if (skuDetails != null || skuDetailsRequests.contains(productId)) {
                return skuDetails;
            }
            skuDetailsRequests.add(productId);
        }
        BillingProcessor.ISkuDetailsResponseListener listener = new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                synchronized (skuDetailsCache) {
                    skuDetailsRequests.remove(productId);
                    if (list != null) {
                        for (SkuDetails skuDetails : list) {
                            if (skuDetails != null) {
                                // Each listing is stored under the product id it carries, so a
                                // response that lists several products fills the cache for all of
                                // them.
                                skuDetailsCache.put(skuDetails.productId, skuDetails);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String error) {
                Log.d(TAG, "listing of " + productId + ": " + error);
                synchronized (skuDetailsCache) {
                    // Clearing the flag on error lets the next call ask the store again.
                    skuDetailsRequests.remove(productId);
                }
            }
        };
        try {
            BillingProcessor billingProcessor = FcsApplication.getBillingProcessor(activity);
            if (isSubscription) {
                billingProcessor.getSubscriptionListingDetailsAsync(productId, listener);
            } else {
                billingProcessor.getPurchaseListingDetailsAsync(productId, listener);
            }
        } catch (Exception e) {
            // A processor that cannot make the request is handled like a store error, so the
            // pending flag is cleared.
            listener.onSkuDetailsError(e.getMessage());
        }
        // After starting a request this always returns null; callers must ask again once the
        // listener has filled the cache.
        return null;
    }

    /**
     * Confirms the gift with its price and the user's coin balance, or offers coins when the
     * balance is too low.
     */
    public static void sendGiftUI(Activity activity, int giftId, DialogCallback dialogCallback) {
        GiftItem giftItem = GiftConfig.getGiftItemById(giftId);
        if (giftItem == null) {
            return;
        }
        int balance = UserPreferences.getGiftBalance(activity);
        // A balance equal to the price is enough: 50 coins buy a 50-coin gift, while 49 coins do
        // not.
        if (balance < giftItem.getPrice()) {
            ViewUtils.showCoinPurchaseAlertDialog(activity, activity);
            return;
        }
        // Nothing is charged or sent here; dialogCallback is only passed on to the dialog.
        ViewUtils.show_gift_alert(activity, giftItem.getPrice(), balance, dialogCallback);
    }

    // ************************* Ads *************************

    public static AdRequest getAdRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The emulator and each listed test device receive test ads instead of live ones.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        for (String deviceId : FcsTestingDevices.getDevices()) {
            builder.addTestDevice(deviceId);
        }
        return builder.build();
    }

    /**
     * Fetches which ads the server wants on which page, keeps it, and tells the pages to load
     * their banners again.
     */
    public static void adRelatedInformationMethod(final Activity activity) {
        new GetAdProviderTask(activity, new GetAdProviderTask.AdProviderTaskResponseHandler() {
            @Override
            public void processResult(AdsSwitchingResponse adsSwitchingResponse) {
                try {
                    // The raw response JSON is stored so that canShowAds can read its adslist
                    // later; a failure to store it is only logged.
                    UserPreferences.setAdRelatedInfo(activity, adsSwitchingResponse.getJSON());
                } catch (Exception e) {
                    Log.d(TAG, "adRelatedInformationMethod " + e.getMessage());
                }
                // The broadcast is sent even when storing failed, so the pages reload their
                // banners with whatever setting is kept. Being local, it reaches only receivers
                // inside this app.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ADS_BROADCAST_ACTION));
            }
        }).execute();
    }

    /**
     * Loads a banner into the container for the page (1 shouts, 3 search), or empties and hides
     * the container when no ad may be shown there.
     */
    public static void showAdmobBannerAd(Activity activity, ViewGroup container, int page) {
        if (container == null) {
            return;
        }
        // Old views are removed first, so a reload after the ads broadcast replaces the banner
        // instead of adding a second one.
        container.removeAllViews();
        if (activity == null || !canShowAds(activity, page)) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(ADMOB_BANNER_AD_UNIT_ID);
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        // Uses the request kept by FcsApplication, not a new one from getAdRequestBuilder.
        adView.loadAd(FcsApplication.getAdRequest());
    }

    /**
     * Loads an interstitial for the page (4 friend profile, 5 and 6 albums) and shows it once
     * loaded; MainPageActivity counts the interstitials shown.
     */
    public static void showAdmobInterstitialAd(final Activity activity, int page) {
        if (activity == null || !canShowAds(activity, page)) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad loads asynchronously, so the screen may be closing by the time it
                // arrives; it is then neither shown nor counted.
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                    MainPageActivity.interstitial_ads_shown_count++;
                }
            }
        });
        interstitialAd.loadAd(FcsApplication.getAdRequest());
    }

    /**
     * No ads once a subscription is known or while ads are hidden; a page that the server's ad
     * setting gives to another provider gets no AdMob ad. Without a setting every page may show
     * one.
     */
    private static boolean canShowAds(Context context, int page) {
        // Three checks in order: the ads switch in MainPageActivity, a hide time still in the
        // future, then a subscription.
        if (!MainPageActivity.can_show_ads || getCurrentSystemTime() < UserPreferences.getAdHideTime(context)
                || isUserSubscribed(context)) {
            return false;
        }
        String adRelatedInfo = UserPreferences.getAdRelatedInfo(context);
        if (isEmpty(adRelatedInfo)) {
            return true;
        }
        try {
            // The first entry whose page matches decides. For page 3, {"page":3,"adType":"AdMob"}
            // allows an AdMob ad because the type is lower-cased, any other type refuses it, and
            // no entry for page 3 allows it.
            JSONArray adsList = new JSONObject(adRelatedInfo).optJSONArray("adslist");
            if (adsList != null) {
                for (int i = 0; i < adsList.length(); i++) {
                    JSONObject ad = adsList.optJSONObject(i);
                    if (ad != null && ad.optInt("page") == page) {
                        return ad.optString("adType").toLowerCase(Locale.US).contains("admob");
                    }
                }
            }
        } catch (JSONException e) {
            // Setting text that is no JSON object is ignored, and every page may show ads.
            Log.d(TAG, "canShowAds " + e.getMessage());
        }
        return true;
    }

    // ************************* Permissions *************************

    /**
     * Asks for the permissions of the code that are not granted yet; the code is the request code
     * of the answer (1 storage, 2 camera, 3 contacts, 4 camera and storage).
     */
    public static void checkAndApplyPermission(Activity activity, int permissionCode) {
        String[] missing = getMissingPermissions(activity, permissionCode);
        // Nothing is requested when every permission is granted, so no permission result callback
        // arrives in that case.
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(activity, missing, permissionCode);
        }
    }

    /**
     * Same for a fragment, so that the fragment gets the answer.
     */
    public static void checkAndApplyPermission(Fragment fragment, int permissionCode) {
        // A fragment that is no longer attached has no context, so nothing is asked.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        String[] missing = getMissingPermissions(context, permissionCode);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, permissionCode);
        }
    }

    public static boolean isPermissionAllowed(Context context, int permissionCode) {
        // A code with no permissions, such as an unknown one, has nothing missing and so counts as
        // allowed.
        return getMissingPermissions(context, permissionCode).length == 0;
    }

    private static String[] getMissingPermissions(Context context, int permissionCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : getPermissions(permissionCode)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static List<String> getPermissions(int permissionCode) {
        List<String> permissions = new ArrayList<>();
        if (permissionCode == AppConstant.PERMISSION_CODE_CAMERA || permissionCode == AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissionCode == AppConstant.PERMISSION_CODE_STORAGE || permissionCode == AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE) {
            // From API 33, pictures are read with READ_MEDIA_IMAGES. Below it,
            // READ_EXTERNAL_STORAGE is used, plus WRITE_EXTERNAL_STORAGE up to API 28, where
            // writing to shared storage still needs it.
            if (Build.VERSION.SDK_INT >= 33) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT <= 28) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        if (permissionCode == AppConstant.PERMISSION_CODE_CONTACT) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        return permissions;
    }

    // ************************* Device *************************

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isAppForground(Context context) {
        // The context is not used; the answer is the flag that MainPageActivity keeps.
        return MainPageActivity.app_is_forground;
    }

    public static int getAppVersion(Context context) {
        try {
            // The app's own package is always installed, so this exception is not expected and is
            // rethrown unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The device id of DeviceInfo, or the generated one when the phone id cannot be read.
     */
    public static String getDeviceId(Context context) {
        try {
            // A SecurityException from reading the phone id, or an empty result, falls back to the
            // generated id.
            String deviceId = DeviceInfo.getDeviceId(context);
            if (isNotEmpty(deviceId)) {
                return deviceId;
            }
        } catch (SecurityException e) {
            Log.d(TAG, "getDeviceId " + e.getMessage());
        }
        return randomDeviceId(context);
    }

    /**
     * An id made once per installation and kept, so it stays the same across logins.
     */
    public static String randomDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_AUTO_BOOT, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(RANDOM_DEVICE_ID, null);
        if (isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned and a second
            // call finds the same value.
            preferences.edit().putString(RANDOM_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * E-mail addresses of the accounts on the device, for the login and sign-up suggestions.
     */
    public static List<String> getUserEmails(Context context) {
        List<String> emails = new ArrayList<>();
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // Accounts whose name is no e-mail address are skipped, and a repeated name is
                // listed once; a SecurityException from reading the accounts gives an empty list.
                if (isValidEmail(account.name) && !emails.contains(account.name)) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "getUserEmails " + e.getMessage());
        }
        return emails;
    }

    public static int getScreenWidth(Context context) {
        return ViewUtils.getScreenWidthInPixels(context);
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void showCurrentDeviceResolutionType(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        String type;
        // Each bucket takes densities up to and including its constant: 420 dpi is above XHIGH
        // (320) and not above XXHIGH (480), so it logs xxhdpi.
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
            type = "ldpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            type = "mdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            type = "hdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            type = "xhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            type = "xxhdpi";
        } else {
            type = "xxxhdpi";
        }
        Log.d(TAG, "device resolution " + type + " (" + metrics.densityDpi + " dpi, " + metrics.widthPixels + "x" + metrics.heightPixels + ")");
    }

    /**
     * 1 Xiaomi, 2 LeTV, 3 Huawei: the brands whose auto-start setting keeps the app from getting
     * messages; 0 for any other brand.
     */
    public static int get_brand_for_autostart() {
        // Lower-cased so that the match ignores case; brand 3 matches either of two names.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (manufacturer.contains("xiaomi")) {
            return 1;
        } else if (manufacturer.contains("letv")) {
            return 2;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return 3;
        }
        return 0;
    }

    /**
     * Opens the brand's auto-start settings, or the app's settings page when the device has no
     * such screen.
     */
    public static void start_autostart_activity(Context context, int brand) {
        Intent intent = new Intent();
        if (brand == 1) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (brand == 2) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (brand == 3) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        }
        // NEW_TASK lets this start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (intent.getComponent() == null) {
                // An unknown brand has no component. Throwing here sends it to the same
                // app-settings fallback as a missing screen.
                throw new ActivityNotFoundException("no auto-start screen for brand " + brand);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }

    // ************************* Files *************************

    /**
     * Path for a new picture of the app, named prefix_time.jpg, in the app's picture folder.
     */
    public static String getFileName(String prefix) {
        // The name uses the current millisecond, so two calls with one prefix in the same
        // millisecond give the same path.
        return new File(getPictureDirectory(), prefix + "_" + getCurrentSystemTime() + ".jpg").getAbsolutePath();
    }

    /**
     * The file the camera writes the next photo to. It is created by the camera, so a capture that
     * is cancelled leaves no file.
     */
    public static File getNewImageFileForCamera() {
        return new File(getPictureDirectory(), "IMG_" + getCurrentSystemTime() + ".jpg");
    }

    private static File getPictureDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstant.APP_NAME);
        // A folder that cannot be made is only logged, and the path is returned anyway.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d(TAG, "cannot create " + directory.getAbsolutePath());
        }
        return directory;
    }

    // ************************* Stored app state *************************

    /**
     * True until set_first_load(false); kept across logins.
     */
    public static boolean get_first_load(Context context) {
        // The default of true means a fresh installation reports its first load.
        return context.getSharedPreferences(PREF_AUTO_BOOT, Context.MODE_PRIVATE).getBoolean(FcsKeys.FIRST_TIME_LOAD, true);
    }

    public static void set_first_load(Context context, boolean firstLoad) {
        context.getSharedPreferences(PREF_AUTO_BOOT, Context.MODE_PRIVATE).edit().putBoolean(FcsKeys.FIRST_TIME_LOAD, firstLoad).apply();
    }

    /**
     * Kept with the user's data, so a logout resets it to the search page.
     */
    public static void saveNavigationDrawerSelectedItem(Context context, FcsKeys.DRAWER_ITEMS item) {
        // Stored as the enum ordinal, so reordering DRAWER_ITEMS changes which item a stored value
        // means.
        context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).edit()
                .putInt(NAVIGATION_DRAWER_SELECTED_ITEM, item.ordinal()).apply();
    }

    /**
     * Ordinal of the selected drawer item, which is also its row in the drawer (the profile header
     * is row 0).
     */
    public static int getNavigationDrawerSelectedItem(Context context) {
        return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE)
                .getInt(NAVIGATION_DRAWER_SELECTED_ITEM, FcsKeys.DRAWER_ITEMS.SEARCH.ordinal());
    }

    /**
     * Counts a visit of the chat page and answers true on the visit that should ask for a rating.
     */
    public static boolean can_show_google_play_rate_prompt(Context context, int count) {
        // The caller passes the stored count. For example, 4 stores 5 and returns true, while 5
        // stores 6 and returns false, so the prompt appears only once.
        int visits = count + 1;
        UserPreferences.setgooglePlayRatePrompt(context, visits);
        return visits == GOOGLE_PLAY_RATE_PROMPT_VISIT;
    }

    // ************************* Outside apps *************************

    public static void show_google_play_app_page(Activity activity) {
        ViewUtils.navigateToPlayStore(activity);
    }

    /**
     * Shares the app's store link through the system chooser.
     */
    public static void shareAppUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The link is built from the running package name, so each build shares the listing of its
        // own package id.
        intent.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_share)));
    }

    /**
     * Opens a mail app with a feedback mail; false when the device has none.
     */
    public static boolean open_default_mail_app_to_send_suggestion_and_feedback(Activity activity) {
        // ACTION_SENDTO with a mailto: URI resolves only to mail apps, unlike ACTION_SEND.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + activity.getString(R.string.suggestion_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.suggestion_feedback_details) + "\n\n"
                + FcsEnvironment.getAppVersion(activity) + ", " + DeviceInfo.getDeviceModel() + "\n");
        // resolveActivity is checked first, so a device without a mail app returns false instead
        // of throwing; the catch covers a mail app that goes away in between.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
