/*
 * Wraps each server call of the app as a static method. Each method fills a request object from
 * its arguments, gets a client bound to the app server URL from FcsEnvironment, runs the matching
 * perform call and returns either the typed response or a JSONObject parsed from the response's
 * JSON text. Most methods get their client from getFcsApi(token), which builds a new FcsApi on
 * each call and also stores it in the static fapi field. That makes the last client built shared
 * state, which FeedbackResponse and the no-argument getFcsApi read back. The two sign-in calls and
 * the advert list build their own clients, and every JSONObject-returning method gives null when
 * it catches an exception.
 */
package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.json.AddNearbyRequest;
import com.cylerex.json.AddNearbyResponse;
import com.cylerex.json.AddShoutRequest;
import com.cylerex.json.AddShoutResponse;
import com.cylerex.json.AdsSwitchingRequest;
import com.cylerex.json.AdsSwitchingResponse;
import com.cylerex.json.BlockUserRequest;
import com.cylerex.json.BlockUserResponse;
import com.cylerex.json.ChangeMsisdnRequest;
import com.cylerex.json.ChangeMsisdnResponse;
import com.cylerex.json.DeleteRequest;
import com.cylerex.json.DeleteResponse;
import com.cylerex.json.DeleteShoutRequest;
import com.cylerex.json.DeleteShoutResponse;
import com.cylerex.json.EditShoutRequest;
import com.cylerex.json.EditShoutResponse;
import com.cylerex.json.FastQuestionRequest;
import com.cylerex.json.FastQuestionResponse;
import com.cylerex.json.FcsApi;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.FeedbackRequest;
import com.cylerex.json.FeedbackResponse;
import com.cylerex.json.FindFriendsFilter;
import com.cylerex.json.FindFriendsRequest;
import com.cylerex.json.FindFriendsResponse;
import com.cylerex.json.FindNewUsersRequest;
import com.cylerex.json.FindNewUsersResponse;
import com.cylerex.json.FriendDetailsRequest;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GCMUpdateRequest;
import com.cylerex.json.GCMUpdateResponse;
import com.cylerex.json.GetAllGiftDetailsRequest;
import com.cylerex.json.GetAllGiftDetailsResponse;
import com.cylerex.json.GetAllInterestDetailRequest;
import com.cylerex.json.GetAllInterestDetailResponse;
import com.cylerex.json.GetBlockUserListRequest;
import com.cylerex.json.GetBlockUserListResponse;
import com.cylerex.json.GetBuyPointsListRequest;
import com.cylerex.json.GetBuyPointsListResponse;
import com.cylerex.json.GetCheckPointBalanceDeductRequest;
import com.cylerex.json.GetCheckPointBalanceDeductResponse;
import com.cylerex.json.GetFriendInterestRequest;
import com.cylerex.json.GetFriendInterestResponse;
import com.cylerex.json.GetFriendUserProfileRequest;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetGiftBalanceRequest;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetNearbyListRequest;
import com.cylerex.json.GetNearbyListResponse;
import com.cylerex.json.GetPointHistoryRequest;
import com.cylerex.json.GetPointHistoryResponse;
import com.cylerex.json.GetPointRedemptionRequest;
import com.cylerex.json.GetPointRedemptionResponse;
import com.cylerex.json.GetPurchaseCoinRequest;
import com.cylerex.json.GetPurchaseCoinResponse;
import com.cylerex.json.GetShoutDetailsRequest;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetShoutListRequest;
import com.cylerex.json.GetShoutListResponse;
import com.cylerex.json.GetUserProfileByQRCodeRequest;
import com.cylerex.json.GetUserProfileByQRCodeResponse;
import com.cylerex.json.GetUserProfileRequest;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.GetVerifiedPointRedemptionRequest;
import com.cylerex.json.GetVerifiedPointRedemptionResponse;
import com.cylerex.json.InstallAppRequest;
import com.cylerex.json.InstallAppResponse;
import com.cylerex.json.IntroRequest;
import com.cylerex.json.IntroResponse;
import com.cylerex.json.LastSyncUpdateRequest;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.json.RegUserGoogleRequest;
import com.cylerex.json.RegUserGoogleResponse;
import com.cylerex.json.RegUserRequest;
import com.cylerex.json.RegUserResponse;
import com.cylerex.json.ReportAbuseRequest;
import com.cylerex.json.ReportAbuseResponse;
import com.cylerex.json.ResetUserPasswordRequest;
import com.cylerex.json.ResetUserPasswordResponse;
import com.cylerex.json.SendGiftRequest;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json.SetPaymentDoneRequest;
import com.cylerex.json.SetPaymentDoneResponse;
import com.cylerex.json.SignInGoogleRequest;
import com.cylerex.json.SignInGoogleResponse;
import com.cylerex.json.SignInRequest;
import com.cylerex.json.SignInResponse;
import com.cylerex.json.SignOffRequest;
import com.cylerex.json.SignOffResponse;
import com.cylerex.json.TopicRequest;
import com.cylerex.json.TopicResponse;
import com.cylerex.json.UnblockUserRequest;
import com.cylerex.json.UnblockUserResponse;
import com.cylerex.json.UpdUserProfileRequest;
import com.cylerex.json.UpdUserProfileResponse;
import com.cylerex.json.UploadProfileBackgroundRequest;
import com.cylerex.json.UploadProfileBackgroundResponse;
import com.cylerex.json.UploadProfilePictureRequest;
import com.cylerex.json.UploadProfilePictureResponse;
import com.cylerex.json.getImageRequest;
import com.cylerex.json.getImageResponse;
import com.cylerex.json2.AdvertRequest;
import com.cylerex.json2.AdvertResponse;
import com.cylerex.json2.FcsChatApi;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.model.SyncRequestDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so it is used without an instance; fapi is its one piece of mutable
 * state.
 */
public class ServerRequestHandler {
    private static final String TAG = ServerRequestHandler.class.getCanonicalName();
    /**
     * Last client built by getFcsApi(token), or by getFcsApi() while this was still null; each
     * token-taking call replaces it, so it carries the token of the most recent such request.
     */
    private static FcsApi fapi;

    /**
     * Builds its own FcsApi with the app server URL but no access token and leaves fapi untouched;
     * iaid is sent exactly as the caller passes it.
     */
    public static SignInResponse signIn(String userName, String password, int iaid) {
        SignInRequest req = new SignInRequest();
        req.setApptype(DeviceInfo.getAppType());
        req.setGcmid("123");
        req.setUserid(userName);
        req.setPwd(password);
        req.setIaid(iaid);

        FcsApi fcsApi = new FcsApi();
        fcsApi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        SignInResponse response = fcsApi.performSignIn(req);
        Log.d(TAG, "sign in response " + response.getJSON());
        return response;
    }

    /**
     * Unlike signIn, reads iaid from UserPreferences through the context instead of taking it as
     * an argument; like signIn, it uses a private token-less client and does not replace fapi.
     */
    public static SignInGoogleResponse signInWithGoogle(String email, String userGoogleId, String userGoogleToken, Context context) {
        int iaid = UserPreferences.getIaId(context);
        SignInGoogleRequest req = new SignInGoogleRequest();
        req.setApptype(DeviceInfo.getAppType());
        req.setGcmid("123");
        req.setIaid(iaid);
        req.setEmail(email);
        req.setUserGoogleid(userGoogleId);
        req.setUserGoogleToken(userGoogleToken);

        FcsApi fcsApi = new FcsApi();
        fcsApi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        return fcsApi.performSignInGoogle(req);
    }

    /**
     * Registers an account keyed by the user's email, combining device details from DeviceInfo
     * with the profile fields. Returns the server JSON parsed into a JSONObject, or null when
     * parsing throws JSONException.
     */
    public static JSONObject signUp(User user, String password, final int iaid, String deviceId) {

        RegUserRequest req = new RegUserRequest();
        Log.d(TAG, "Signup email " + user.getEmail() + " deviceId:" + deviceId);
        req.setUserid(user.getEmail());
        req.setPwd(password);
        req.setDevicetype("android");
        req.setApptype(DeviceInfo.getAppType());
        req.setDeviceid(deviceId);
        req.setPhonetype(DeviceInfo.getDeviceModel());
        req.setOsver(DeviceInfo.getOSVersionName());
        req.setGcmid("123");
        req.setLang(DeviceInfo.getDeviceLang());
        req.setIaid(iaid);

        Log.d(TAG, "Signup name " + user.getNickName() + " gen: " + user.getGender() + " interst: " + user.getIntestIn() + " bdate: " + user.getBirthDate());
        req.setNn(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        // The birth date text is converted to epoch milliseconds using
        // TaskUtils.DATE_FORMAT_SIMPLE, so it must be written in that format for the conversion to
        // succeed.
        req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(), TaskUtils.DATE_FORMAT_SIMPLE, null));

        req.setCountry(user.getUserCountryCode());

        Log.d(TAG, req.getCountry() + "Signup req.toString()= " + req.toString());

        // Going through getFcsApi means this client also becomes the shared fapi, carrying the
        // empty token given here.
        FcsApi fcsApi = getFcsApi("");
        RegUserResponse response = fcsApi.performRegUser(req);
        try {
            Log.d(TAG, response.toString());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape as signUp, but authenticated by the Google id and token instead of a
     * password, with iaid read from UserPreferences rather than passed in. Returns the parsed JSON
     * or null on JSONException.
     */
    public static JSONObject signUpWithGoogle(User user, String userGoogleId, String userGoogleToken, Context context, String deviceId) {
        RegUserGoogleRequest req = new RegUserGoogleRequest();
        req.setEmail(user.getEmail());
        req.setUserGoogleId(userGoogleId);
        req.setUsergoogletoken(userGoogleToken);
        req.setDevicetype("android");
        req.setApptype(DeviceInfo.getAppType());

        req.setDeviceid(deviceId);
        req.setPhonetype(DeviceInfo.getDeviceModel());
        req.setOsver(DeviceInfo.getOSVersionName());
        req.setGcmid("123");
        req.setIaid(UserPreferences.getIaId(context));
        req.setLang(DeviceInfo.getDeviceLang());

        req.setNn(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(), TaskUtils.DATE_FORMAT_SIMPLE, null));

        req.setCountry(user.getUserCountryCode());

        FcsApi fcsApi = getFcsApi("");
        RegUserGoogleResponse response = fcsApi.performRegUserGoogle(req);
        try {
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends gcmId under the caller's session token; the type field is set to 2 on every call made
     * from here.
     */
    public static JSONObject GCMUpdate(String token, String gcmId) {
        GCMUpdateRequest req = new GCMUpdateRequest();
        req.setGmcid(gcmId);
        req.setType(2);
        FcsApi fcsApi = getFcsApi(token);
        GCMUpdateResponse response = fcsApi.performGCMUpdate(req);
        try {
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the editable profile in one request. A null aboutMe becomes an empty string, and the
     * interest list is reduced to the interestnameid values of its JSON objects joined by commas.
     */
    public static JSONObject updateUserProfile(User user, String token) {
        Log.d(TAG, "User Profile: UpdateProfile "
                + user.getEmail() + " Nickname:"
                + user.getNickName() + " gender:"
                + user.getGender() + " birth date: " + user.getBirthDate()
                + " Interest In:" + user.getIntestIn()
                + " user.getImagePath: " + user.getImagePath()
                + " getAboutMe: " + user.getAboutMe() + " getInterestList(): " + user.getInterestList());
        UpdUserProfileRequest req = new UpdUserProfileRequest();
        req.setUserid(user.getEmail());
        req.setNickname(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        req.setAboutme((user.getAboutMe() != null) ? user.getAboutMe() : "");
        JSONArray interestLists = user.getInterestList();
        // The array length follows the JSON array, or is zero when the list is null, so a null
        // list is sent as an empty string after the join.
        String[] interestStrings = new String[interestLists != null ? interestLists.length() : 0];
        if (interestLists != null) {
            for (int i = 0; i < interestLists.length(); i++) {
                try {
                    // Concatenating with "" turns each id into text; entries {interestnameid:4}
                    // and {interestnameid:9} give "4,9" after the join. A JSONException is caught
                    // per entry and leaves that slot null.
                    interestStrings[i] = (((JSONObject) interestLists.get(i)).get("interestnameid")) + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        req.setInterestList(TextUtils.join(",", interestStrings));
        // Birth date and photo are set only when non-empty, so empty values leave those request
        // fields unset.
        if (!TaskUtils.isEmpty(user.getBirthDate())) {
            req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(), TaskUtils.DATE_FORMAT_SIMPLE, null));
        }
        if (!TaskUtils.isEmpty(user.getImagePath())) {
            // The single image path is wrapped in a one-element photo id array.
            req.setPhotoid(new String[]{user.getImagePath()});
        }

        FcsApi fcsApi = getFcsApi(token);
        UpdUserProfileResponse response = fcsApi.performUpdUserProfile(req);
        try {
            Log.d(TAG, "update response " + response.getResult());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request is sent with no fields set, so the token is the only caller-specific input.
     */
    public static JSONObject fastQuestionRequest(String token) {
        FastQuestionRequest req = new FastQuestionRequest();

        FcsApi fcsApi = getFcsApi(token);
        FastQuestionResponse response = fcsApi.performFastQuestion(req);

        try {

            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * filterString is comma separated: field 0 is passed through as is, fields 1 and 2 are the age
     * range, and field 3 is the distance. An empty or null string sends no filter at
     * all.
     */
    public static FindFriendsResponse findAllFrenRequest(String token, double mLatitude, double mLongitude, int lastIndex, String filterString, String filterKey) {

        // Position and lastIndex are always sent; lastIndex becomes the request's record_index
        // whether or not a filter follows.
        FindFriendsRequest req = new FindFriendsRequest();
        req.setGpslat(mLatitude);
        req.setGpslog(mLongitude);
        req.setRecord_index(lastIndex);
        if (!TaskUtils.isEmpty(filterString)) {
            FindFriendsFilter findFriendsFilter;
            // At least four fields are needed, or indexing throws ArrayIndexOutOfBoundsException.
            // For example, "x,18,30,100" gives ageFrom 18, ageTo 30 and distance 100.
            String[] valueArray = filterString.split(",");
            // String.split drops trailing empty strings, so a blank last field as in "x,18,30,"
            // yields only three elements and index 3 throws. An empty middle field as in "x,,30,5"
            // falls back to "0" and gives ageFrom 0. A non-numeric field throws
            // NumberFormatException, which is not caught here.
            int ageFrom = Integer.valueOf(valueArray[1].length() > 0 ? valueArray[1] : "0");
            int ageTo = Integer.valueOf(valueArray[2].length() > 0 ? valueArray[2] : "0");
            long distance = Long.valueOf(valueArray[3].length() > 0 ? valueArray[3] : "0");
            findFriendsFilter = new FindFriendsFilter(valueArray[0], ageFrom, ageTo, distance);
            req.setFilter(findFriendsFilter);
        }

        Log.d(TAG, "Search mLatitude " + mLatitude);
        Log.d(TAG, "Search mLongitude " + mLongitude);
        Log.d(TAG, "Search filter string " + filterString);
        Log.d(TAG, "Search last index " + lastIndex);

        FcsApi fcsApi = getFcsApi(token);
        FindFriendsResponse response = fcsApi.performFindFriends(req);
        Log.d(TAG, "Search  findAllFrenRequest getJSON() " + response.getJSON().toString());
        return response;
    }

    /**
     * Fetches a friend's interests by friend id and returns the typed response directly.
     */
    public static GetFriendInterestResponse getFrenInterest(String token, String friendId, int common) {
        GetFriendInterestRequest req = new GetFriendInterestRequest();
        req.setFriendid(friendId);
        req.setCommon(0);

        Log.d(TAG, "friendId " + friendId);
        Log.d(TAG, "common " + common);

        return getFcsApi(token).performGetFriendInterest(req);
    }

    /**
     * The qrcode argument is stored in the request's friend id field.
     */
    public static GetFriendUserProfileResponse getFriendUserProfileResponse(String token, String qrcode) {
        GetFriendUserProfileRequest req = new GetFriendUserProfileRequest();
        req.setFriendid(qrcode);

        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetFriendUserProfie(req);
    }

    /**
     * Looks up a profile by QR code and returns the typed response unparsed.
     */
    public static GetUserProfileByQRCodeResponse getUserProfileByQRCode(String token, String qrcode) {
        GetUserProfileByQRCodeRequest req = new GetUserProfileByQRCodeRequest();
        req.setQrcode(qrcode);

        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetUserProfileByQRCode(req);
    }

    /**
     * Reads the client back from fapi instead of keeping getFcsApi's return value. This works
     * because getFcsApi(token) stores the new client in fapi before returning, so the two calls
     * must stay in this order.
     */
    public static FeedbackResponse FeedbackResponse(String token, String feedback) {
        FeedbackRequest req = new FeedbackRequest();
        getFcsApi(token);
        req.setFeedback(feedback);
        FeedbackResponse response = fapi.performFeedback(req);
        Log.d(TAG, " FeedbackResponse JSON() " + response.getJSON());
        return response;
    }

    /**
     * Only builds a URL and makes no request: the app server URL, then the photo id as token and
     * the logged-in user's QR code as accesstoken. For example, server URL S and photo id p give
     * S?token=p&accesstoken= followed by the QR code. Values are appended without URL encoding.
     */
    public static String getPictureLink(String photoId) {

        return FcsEnvironment.getAppEnvironment().getAppServerUrl()
                + "?token=" + photoId + "&accesstoken=" + LoggedInUser.getInstance().getUserQRCode();
    }

    /**
     * Wraps filePath in a one-element media id array and returns the typed response after logging
     * its string form.
     */
    public static UploadProfilePictureResponse uploadProfilePicure(String token, String filePath) {
        UploadProfilePictureRequest req = new UploadProfilePictureRequest();
        Log.d(TAG, "filepath= " + filePath);
        req.setMediaid(new String[]{filePath});

        FcsApi fcsApi = getFcsApi(token);
        UploadProfilePictureResponse response = fcsApi.performUploadProfilePicture(req);
        Log.d(TAG, "upload profile photo Response==>" + response.getString());
        return response;
    }

    /**
     * Same request as uploadProfilePicure, but parses the response into a JSONObject. Returns null
     * on any exception, including a null response.
     */
    public static JSONObject uploadProfileBackground(String token, String filePath) {
        UploadProfileBackgroundRequest req = new UploadProfileBackgroundRequest();
        Log.d(TAG, "filepath= " + filePath);
        req.setMediaid(new String[]{filePath});

        FcsApi fcsApi = getFcsApi(token);
        UploadProfileBackgroundResponse response = fcsApi.performUploadProileBackground(req);
        try {
            Log.d(TAG, "upload cover Response==" + response.getString());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The language id is set to a single space on every call; the remaining lines only log fields
     * of the response.
     */
    public static GetUserProfileResponse getUserProfileResponse(String token) {
        GetUserProfileRequest req = new GetUserProfileRequest();
        req.setLanguageid(" ");
        FcsApi fcsApi = getFcsApi(token);
        Log.d("Dorian","lang id: " + req.getLanguageid());
        GetUserProfileResponse response = fcsApi.performGetUserProfile(req);
        Log.d(TAG, "User Profile: result= " + response.getResult());
        Log.d(TAG, "User Profile: I nterest list= " + response.getInterestlist());
        Log.d(TAG, "User Profile: get Nickname= " + response.getNickname());
        Log.d(TAG, "User Profile: get User status= " + response.getUserstatus());
        return response;
    }

    /**
     * Fetches the caller's blocked-user list and logs its result code before returning it.
     */
    public static GetBlockUserListResponse getBlockUserListResponse(String token) {
        GetBlockUserListRequest req = new GetBlockUserListRequest();
        GetBlockUserListResponse response = getFcsApi(token).performGetBlockUserList(req);
        Log.d("Dorian","Block result:    " + response.getResult());
        return response;
    }

    /**
     * Chooses the endpoint by array size: one id goes through setFriendid and performUnblockUser,
     * two or more through setFriendidlist and performMultipleUnblockUser. An empty array throws
     * ArrayIndexOutOfBoundsException at the log line before either branch is reached.
     */
    public static UnblockUserResponse unblockUser(String token, String[] friendId) {
        Log.d(TAG, "emails " + friendId[0]);
        UnblockUserResponse response = null;
        UnblockUserRequest req = new UnblockUserRequest();
        FcsApi fcsApi = getFcsApi(token);
        if (friendId.length == 1) {
            req.setFriendid(friendId[0]);
            response = fcsApi.performUnblockUser(req);

        } else if (friendId.length > 1) {
            req.setFriendidlist(friendId);
            response = fcsApi.performMultipleUnblockUser(req);
        }
        return response;
    }

    /**
     * Single-id unblock; calling unblockUser with a one-element array sends the same request
     * through the same perform call.
     */
    public static UnblockUserResponse getUnblockUserResponse(String token, String qrcode) {
        UnblockUserRequest req = new UnblockUserRequest();
        req.setFriendid(qrcode);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performUnblockUser(req);
    }

    /**
     * Null or empty friendId and lastShoutId are sent as empty strings. A genderPref of 0 leaves
     * the gender preference unset; any other value is sent.
     */
    public static GetShoutListResponse getUserShoutList(String friendId, String lastShoutId, String token, int fetchType, int genderPref) {
        GetShoutListRequest req = new GetShoutListRequest();
        req.setFriendid(TaskUtils.isEmpty(friendId) ? "" : friendId);
        req.setLastshoutoutid(TaskUtils.isEmpty(lastShoutId) ? "" : lastShoutId);
        req.setFetchType(fetchType);
        if (genderPref != 0)
            req.setGenderPref(genderPref);
        FcsApi fcsApi = getFcsApi(token);
        GetShoutListResponse response = fcsApi.performGetShoutList(req);
        Log.d(TAG, "email " + friendId + " rsp " + response.getResult());
        return response;
    }

    /**
     * Uses only null checks and sets no fetch type or gender preference, unlike getUserShoutList.
     * Returns the response parsed as a JSONObject, or null on any exception.
     */
    public static JSONObject getFriendShoutList(String friendId, String lastShoutId, String token) {
        GetShoutListRequest req = new GetShoutListRequest();
        req.setFriendid(friendId == null ? "" : friendId);
        req.setLastshoutoutid(lastShoutId == null ? "" : lastShoutId);
        FcsApi fcsApi = getFcsApi(token);
        GetShoutListResponse response = fcsApi.performGetShoutList(req);

        Log.d(TAG, "friendid " + friendId);

        try {
            Log.d(TAG, "shout response " + response.getJSON());
            Log.d(TAG, "GetFriendInterestResponse GetFriendInterestResponse JSON() " + response.getJSON());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a single shout by its id, sent as a String, and returns the typed response.
     */
    public static GetShoutDetailsResponse getShoutDetails(String shoutId, String token) {
        GetShoutDetailsRequest req = new GetShoutDetailsRequest();
        req.setShoutoutid(shoutId);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetShoutDetails(req);
    }

    /**
     * Logs msg followed by the command's JSON; any exception from getJSON is printed and
     * swallowed, so logging never fails the caller.
     */
    private static void showResponse(final String msg, final FcsCommand cmd) {
        try {
            Log.d(TAG, msg + cmd.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shout id goes into the request's shoutedid field, and parsing is delegated to
     * getJsonObject, which returns null on any exception.
     */
    public static JSONObject deleteShout(String shoutId, String token) {
        DeleteShoutRequest req = new DeleteShoutRequest();
        req.setShoutedid(shoutId);

        FcsApi fcsApi = getFcsApi(token);
        DeleteShoutResponse response = fcsApi.performDeleteShout(req);
        return getJsonObject(response);
    }

    /**
     * Here shoutId is a long, while deleteShout and getShoutDetails take it as a String. The photo
     * is attached only when imagePath is non-empty; otherwise the request carries text alone.
     */
    public static JSONObject editShout(long shoutId, String shoutText, String imagePath, String token) {
        EditShoutRequest req = new EditShoutRequest();
        req.setShoutid(shoutId);
        req.setShoutText(shoutText);

        if (!TaskUtils.isEmpty(imagePath)) {

            req.setPhotoid(new String[]{imagePath});
        }
        Log.d(TAG, "image path " + imagePath);

        FcsApi fcsApi = getFcsApi(token);
        EditShoutResponse response = fcsApi.performEditShout(req);
        try {
            Log.d(TAG, "edit shout response " + response.getJSON());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to ChatRequestHandler.insertLikeHug with ResponseType.likeOnShout instead of
     * FcsApi, so it neither uses nor replaces the private fapi. A null response is caught as an
     * exception and gives null.
     */
    public static JSONObject likeShout(String shoutId, String token) {
        LikeOrHugResponse response = ChatRequestHandler.insertLikeHug(token, shoutId, ResponseType.likeOnShout);
        try {
            return new JSONObject(response.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts only DeleteShoutResponse, so it serves deleteShout alone; both catch clauses end in
     * returning null.
     */
    private static JSONObject getJsonObject(DeleteShoutResponse response) {
        try {
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The session token is also sent as the request's refId. The response is returned as is; the
     * try guards only the log line, so null comes back only if getJSON throws while logging.
     */
    public static AddShoutResponse addShout(String shoutText, String imagePath, String token) {

        Log.d(TAG, "--add shout AddShoutRequest");
        AddShoutRequest req = new AddShoutRequest();
        req.setShouttext(shoutText);
        req.setRefId(token);

        if (!TaskUtils.isEmpty(imagePath)) {
            req.setPhotoid(new String[]{imagePath});
        }
        Log.d(TAG, "--add shout image path " + imagePath);

        AddShoutResponse response = getFcsApi(token).performAddShout(req);

        try {
            Log.d(TAG, "--add shout response " + response.getJSON());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up one friend's details by friend id and returns the typed response.
     */
    public static FriendDetailsResponse getFriendDetails(String token, String friendId) {
        FriendDetailsRequest req = new FriendDetailsRequest();
        Log.d(TAG, "getFriendDetails frendId= " + friendId);
        req.setFriendid(friendId);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performFriendDetails(req);
    }

    /**
     * Sends qrcode through setQrC and returns the raw response without parsing.
     */
    public static getImageResponse getImageUpdate(String token, String qrcode) {
        getImageRequest req = new getImageRequest();
        req.setQrC(qrcode);
        FcsApi fcsApi = getFcsApi(token);
        getImageResponse response = fcsApi.performImageUpdate(req);
        return response;
    }

    /**
     * Sends the coordinates exactly as given; no range check is made here.
     */
    public static GetNearbyListResponse getNearbyList(String token, double latitude, double longitude) {
        GetNearbyListRequest req = new GetNearbyListRequest();
        req.setGpsLat(latitude);
        req.setGpsLon(longitude);

        return getFcsApi(token).performGetNearByList(req);
    }

    /**
     * startTime and endTime are passed through as longs with no check on their order, for example
     * an end before the start is still sent.
     */
    public static AddNearbyResponse addNearby(String token, String title, long startTime, long endTime, double lat, double lon) {
        AddNearbyRequest req = new AddNearbyRequest();
        req.setContent(title);
        req.setStart_time(startTime);
        req.setEnd_time(endTime);
        req.setLat(lat);
        req.setLon(lon);

        return getFcsApi(token).performAddNearby(req);
    }

    /**
     * The language id is set after the client is built; the order does not matter, because nothing
     * is sent until performGetAllInterestDetail runs.
     */
    public static JSONObject getAllInterestDetail(String token, String languageId) {
        GetAllInterestDetailRequest req = new GetAllInterestDetailRequest();
        FcsApi fcsApi = getFcsApi(token);
        req.setLanguageid(languageId);
        GetAllInterestDetailResponse response = fcsApi.performGetAllInterestDetail(req);
        try {
            Log.d(TAG, languageId +", AllInterestDetail = " + response.getJSON());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks a single friend by id and returns the parsed JSON, or null on any exception.
     */
    public static JSONObject blockUser(String token, String friendId) {
        BlockUserRequest req = new BlockUserRequest();
        req.setFriendid(friendId);
        FcsApi fcsApi = getFcsApi(token);
        BlockUserResponse response = fcsApi.performBlockUser(req);

        try {
            Log.d(TAG, "Block User Response " + response.getJSON());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always creates a new FcsApi pointed at the current app server URL and carrying token, and
     * overwrites fapi with it before returning. Because the URL is read on each call, a change in
     * FcsEnvironment takes effect on the next request.
     */
    private static FcsApi getFcsApi(String token) {
        fapi = new FcsApi();
        fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        fapi.setaToken(token);
        return fapi;
    }

    /**
     * Creates a client only while fapi is null. Otherwise it returns the existing client
     * unchanged, including the URL and token left by the most recent getFcsApi(token) call.
     */
    private static FcsApi getFcsApi() {
        if (fapi == null) {
            fapi = new FcsApi();
            fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        }
        return fapi;
    }

    /**
     * Ends the session tied to authToken and returns the parsed reply, or null on any exception.
     */
    public static JSONObject signOff(String authToken) {
        SignOffRequest req = new SignOffRequest();

        FcsApi fcsApi = getFcsApi(authToken);
        Log.d(TAG, "signOff SignOffRequest ");
        SignOffResponse response = fcsApi.performSignOff(req);

        try {
            Log.d(TAG, "signOff SignOffResponse " + response.getJSON());
            return new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the no-argument getFcsApi, so the request goes out with no token when fapi was still
     * null, and with the previous client's token otherwise.
     */
    public static ResetUserPasswordResponse resetUserPassword(String userId) {

        ResetUserPasswordRequest req = new ResetUserPasswordRequest();
        req.setUserid(userId);
        ResetUserPasswordResponse resp = new ResetUserPasswordResponse();
        FcsApi fcsApi = getFcsApi();
        resp = fcsApi.performResetUserPassword(req);
        try {
            Log.d(TAG, "Reset password Response " + resp.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * All whitespace is stripped from msisdn, so "12 34 56" is sent as "123456". A null msisdn
     * throws NullPointerException before any request is made.
     */
    public static GetPointRedemptionResponse getPointRedemption(String token, String msisdn) {
        GetPointRedemptionRequest request = new GetPointRedemptionRequest();
        Log.d(TAG, "msisdn=" + msisdn);
        request.setMsisdn(msisdn.replaceAll("\\s+", ""));
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetPointRedemption(request);
    }

    /**
     * Strips whitespace from both msisdn and verificationCode the same way getPointRedemption
     * does, so the number sent in both steps has the same form.
     */
    public static GetVerifiedPointRedemptionResponse getVerifiedPointRedemption(String token, String msisdn, String verificationCode) {
        GetVerifiedPointRedemptionRequest request = new GetVerifiedPointRedemptionRequest();
        msisdn =msisdn.replaceAll("\\s+", "");
        verificationCode=verificationCode.replaceAll("\\s+", "");
        Log.d(TAG, "msisdn='" + msisdn + "'");
        request.setMsisdn(msisdn);
        request.setVerification_code(verificationCode);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetVerifiedPointRedemption(request);
    }

    public static GetPointHistoryResponse getPointHistory(String token) {
        GetPointHistoryRequest request = new GetPointHistoryRequest();
        FcsApi fcsApi = getFcsApi(token);
        return null;
    }

    /**
     * Whitespace is stripped from msisdn as in the point redemption calls; a null value throws
     * before the request is built.
     */
    public static ChangeMsisdnResponse changeMsisdn(String token, String msisdn) {
        ChangeMsisdnRequest request = new ChangeMsisdnRequest();
        request.setMsisdn(msisdn.replaceAll("\\s+", ""));
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performChangeMsisdn(request);
    }

    /**
     * Reports a completed payment with its order id and status code. The response JSON goes to
     * standard output rather than to Log.
     */
    public static SetPaymentDoneResponse setPaymentDone(String token, int paymentId, String OrderId, String googleStatusCode) {
        SetPaymentDoneRequest request = new SetPaymentDoneRequest();
        request.setPaymentid(paymentId);

        request.setOrder_id(OrderId);
        request.setGoogle_status_code(googleStatusCode);

        FcsApi fcsApi = getFcsApi(token);
        SetPaymentDoneResponse setPaymentDoneResponse = fcsApi.performSetPaymentDone(request);
        System.out.println(setPaymentDoneResponse.getJSON());
        return setPaymentDoneResponse;
    }

    /**
     * Fetches the purchasable point packages and logs the reply under the payment tag.
     */
    public static GetBuyPointsListResponse getBuyPointsList(String token) {
        GetBuyPointsListRequest request = new GetBuyPointsListRequest();
        FcsApi fcsApi = getFcsApi(token);
        GetBuyPointsListResponse getBuyPointsListResponse = fcsApi.performGetBuyPointsList(request);
        Log.d("payment", "buy list response " + getBuyPointsListResponse.getJSON());
        return getBuyPointsListResponse;
    }

    /**
     * Sends an empty request, so only the token identifies the caller.
     */
    public static GetAllGiftDetailsResponse getAllGiftDetails(String token) {
        GetAllGiftDetailsRequest request = new GetAllGiftDetailsRequest();
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetAllGiftDetails(request);
    }

    /**
     * Sends giftId and UID together in one request and returns the typed response.
     */
    public static GetCheckPointBalanceDeductResponse getCheckPointBalanceDeductResponse(String token, int giftId, String UID) {
        GetCheckPointBalanceDeductRequest request = new GetCheckPointBalanceDeductRequest();
        request.setGiftid(giftId);
        request.setUid(UID);
        FcsApi fcsApi = getFcsApi(token);
        GetCheckPointBalanceDeductResponse getCheckPointBalanceDeductResponse = fcsApi.performGetCheckPointDeductBalance(request);
        return getCheckPointBalanceDeductResponse;
    }

    /**
     * The string token sets up the client, while the int type is passed separately into the
     * sync call itself.
     */
    public static LastSyncUpdateResponse lastSyncUpdate(String token, String nickName, int iaID, String apkVersion, String osVersion, SyncRequestDetail requestDetails, int type) {
        // requestDetails is attached whole, and its toString form also appears in the info log
        // line.
        LastSyncUpdateRequest request = new LastSyncUpdateRequest();
        request.setApkVer(apkVersion);
        request.setOsVer(osVersion);
        request.setNickname(nickName);
        request.setRequestDetail(requestDetails);
        request.setIaid(iaID);
        Log.i(TAG, requestDetails + " :resultAsy");
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performLastSyncUpdate(request, type);
    }

    /**
     * Asks the server for an iaid by sending the device id; this differs from
     * UserPreferences.getIaId, which reads the stored value.
     */
    public static InstallAppResponse getIaId(String token, String deviceId) {
        InstallAppRequest request = new InstallAppRequest();
        request.setDeviceId(deviceId);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performInstallApp(request);
    }

    /**
     * Sends an empty request under the token and returns the typed response.
     */
    public static AdsSwitchingResponse getAdsSwitchingResponse(String token) {
        AdsSwitchingRequest request = new AdsSwitchingRequest();
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performAdsSwitching(request);
    }

    /**
     * The only call here that goes to the chat server. It builds its own FcsChatApi with the chat
     * server URL and token, so fapi is neither read nor replaced.
     */
    public static AdvertResponse getAdverterListResponse(String token) {
        AdvertRequest advertRequest = new AdvertRequest();
        FcsChatApi api = new FcsChatApi();
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        api.setaToken(token);
        return api.performAdvertListResponse(advertRequest);
    }

    /**
     * Sends qrc through setQrC; getLoveguruTopicResponse has the same shape but a different
     * request type and perform method.
     */
    public static IntroResponse getLoveguruInfoResponse(String token, String qrc) {
        IntroRequest introRequest = new IntroRequest();
        introRequest.setQrC(qrc);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performIntroList(introRequest);
    }

    public static TopicResponse getLoveguruTopicResponse(String token, String qrc) {
        TopicRequest topicRequest = new TopicRequest();
        topicRequest.setQrC(qrc);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performTopicList(topicRequest);
    }

    /**
     * Only JSONException is caught here, so a null response lets a NullPointerException reach the
     * caller instead of returning null.
     */
    public static JSONObject deleteAccount(String authToken) {
        DeleteRequest deleteRequest = new DeleteRequest();
        DeleteResponse deleteResponse = getFcsApi(authToken).performDelete(deleteRequest);
        try {
            return new JSONObject(deleteResponse.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the time of the last request stored in UserPreferences. This method reads that
     * preference but does not update it, so repeated calls send the same value until something
     * else stores a new time.
     */
    public static FindNewUsersResponse findAllNewUserRequest(Context context, String authToken) {

        FindNewUsersRequest req = new FindNewUsersRequest();
        long lastRequestTime = UserPreferences.getNewRegLastTime(context);
        // No earlier request: look back three days
        if (lastRequestTime == 0) {
            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which fits in an int, so the product does
            // not overflow before it is subtracted from the long current time.
            lastRequestTime = TaskUtils.getCurrentSystemTime() - (3 * 24 * 60 * 60 * 1000);
        }
        req.setLastrequest(lastRequestTime);
        FcsApi fcsApi = getFcsApi(authToken);
        return fcsApi.performFindNewUser(req);
    }

    /**
     * Sends qrc and goes through performGetTotalPointBalance, whose name differs from the request
     * type.
     */
    public static GetGiftBalanceResponse getGiftBalance(String token, String qrc) {
        GetGiftBalanceRequest request = new GetGiftBalanceRequest();
        request.setQrc(qrc);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performGetTotalPointBalance(request);
    }

    /**
     * DupId and datetime are passed through unchanged. Both are supplied by the caller, and
     * nothing here generates or checks them.
     */
    public static SendGiftResponse sendGift(String token, int gid, int csid, String qrcode, long datetime, String DupId) {

        Log.d(TAG, "dupid velue" + DupId);
        SendGiftRequest request = new SendGiftRequest();
        request.setGid(gid);
        request.setCsid(csid);
        request.setQrcode(qrcode);
        request.setDatetime(datetime);
        request.setDupid(DupId);
        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performSendGift(request);
    }

    /**
     * Here iaid is a long, while signIn and signUp take it as an int; all purchase details pass
     * straight into the request.
     */
    public static GetPurchaseCoinResponse getPurchaseCoin(String token, int packageId, long iaid, String googleOrderId, String googleToken, long purchaseDate) {
        GetPurchaseCoinRequest request = new GetPurchaseCoinRequest();
        request.setPackageId(packageId);
        request.setIaid(iaid);
        request.setGoogleOrderId(googleOrderId);
        request.setGoogleToken(googleToken);
        request.setPurchaseDate(purchaseDate);

        FcsApi fcsApi = getFcsApi(token);
        GetPurchaseCoinResponse response = fcsApi.performPurchaseCoin(request);
        return response;
    }

    /**
     * datecreated is sent as a string, while csid is a long. Every argument passes into the
     * request unchanged, and type is sent as given.
     */
    public static ReportAbuseResponse getReportAbuseResponse(String token, String reporter_qrc, String accused_qrc, long csid, String complaint, String datecreated, int type){
        ReportAbuseRequest request = new ReportAbuseRequest();
        request.setreporter_qrc(reporter_qrc);
        request.setaccused_qrc(accused_qrc);
        request.setcsid(csid);
        request.setcomplaint(complaint);
        request.setdatecreated(datecreated);
        request.setType(type);

        FcsApi fcsApi = getFcsApi(token);
        return fcsApi.performReportAbuse(request);
    }
}
