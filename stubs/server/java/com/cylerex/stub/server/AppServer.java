/*
 * Stand-in for the app server behind FcsApi (the app's own server, which can't be had). It answers
 * the operations that the app's jobs send, from what earlier requests stored in the Store, and
 * serves stored pictures to GET <url>?token=...&accesstoken=<qrC>. Result 1 is success; the error
 * codes are FcsCommand's msg_* values, which the callers check where they check any.
 */
package com.cylerex.stub.server;

import com.cylerex.json.AddShoutRequest;
import com.cylerex.json.AdsSwitchingResponse;
import com.cylerex.json.BlockUserRequest;
import com.cylerex.json.BlockUserResponse;
import com.cylerex.json.DeleteResponse;
import com.cylerex.json.DeleteShoutRequest;
import com.cylerex.json.DeleteShoutResponse;
import com.cylerex.json.EditShoutRequest;
import com.cylerex.json.EditShoutResponse;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.FeedbackRequest;
import com.cylerex.json.FeedbackResponse;
import com.cylerex.json.FindFriendsFilter;
import com.cylerex.json.FindFriendsRequest;
import com.cylerex.json.FindFriendsResponse;
import com.cylerex.json.FindNewUsersRequest;
import com.cylerex.json.FindNewUsersResponse;
import com.cylerex.json.GCMUpdateRequest;
import com.cylerex.json.GCMUpdateResponse;
import com.cylerex.json.GetFriendUserProfileRequest;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetPurchaseCoinRequest;
import com.cylerex.json.GetPurchaseCoinResponse;
import com.cylerex.json.GetShoutDetailsRequest;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetShoutListRequest;
import com.cylerex.json.GetShoutListResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.InstallAppRequest;
import com.cylerex.json.InstallAppResponse;
import com.cylerex.json.IntroRequest;
import com.cylerex.json.IntroResponse;
import com.cylerex.json.LastSyncUpdateRequest;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.json.RegUserGoogleResponse;
import com.cylerex.json.RegUserResponse;
import com.cylerex.json.ReportAbuseResponse;
import com.cylerex.json.ResetUserPasswordRequest;
import com.cylerex.json.ResetUserPasswordResponse;
import com.cylerex.json.SendGiftRequest;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json.SignInGoogleRequest;
import com.cylerex.json.SignInGoogleResponse;
import com.cylerex.json.SignInRequest;
import com.cylerex.json.SignInResponse;
import com.cylerex.json.SignOffResponse;
import com.cylerex.json.TopicRequest;
import com.cylerex.json.TopicResponse;
import com.cylerex.json.UnblockUserRequest;
import com.cylerex.json.UnblockUserResponse;
import com.cylerex.json.UpdUserProfileRequest;
import com.cylerex.json.UpdUserProfileResponse;
import com.cylerex.json.UploadProfileBackgroundResponse;
import com.cylerex.json.UploadProfilePictureResponse;
import com.cylerex.json.getImageRequest;
import com.cylerex.json.getImageResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import static com.cylerex.json.FcsCommand.msg_auth_fail;
import static com.cylerex.json.FcsCommand.msg_dup_user_email;
import static com.cylerex.json.FcsCommand.msg_invalid_user_email;
import static com.cylerex.json.FcsCommand.msg_no_record_found;
import static com.cylerex.json.FcsCommand.msg_not_valid;
import static com.cylerex.json.FcsCommand.msg_ok;
import static com.cylerex.json.FcsCommand.msg_older_version;
import static com.cylerex.stub.server.Wire.result;

/**
 * Answers every HTTP request that reaches it. A GET serves a stored picture, a HEAD gets an empty
 * 200, and any other method is read by Wire as an operation code with a JSON body. That code is
 * routed to one handler, and the JSON string the handler returns is the reply. All handlers read
 * and change the one Store while holding its monitor, so none of them locks anything itself.
 */
final class AppServer implements HttpHandler {

    /** Size of a page of search results or shouts. */
    private static final int PAGE = 20;
    /** Shout list fetch types (ShoutsFragment): 2 refreshes to the newest, 1 pages to older ones. */
    private static final int FETCH_OLDER = 1;
    /** What ReportAbuseAsncTask's callers take as "already reported". */
    private static final int ALREADY_REPORTED = 7;

    /**
     * Shared by the picture path and the operation handlers; both only touch it inside
     * synchronized (store).
     */
    private final Store store;

    AppServer(Store store) {
        this.store = store;
    }

    /**
     * The method is checked in the order GET, HEAD, then everything else. A failure anywhere
     * becomes a msg_internal_error reply rather than a dropped connection.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                picture(exchange);
                return;
            }
            if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
                Wire.send(exchange, 200, "text/plain", new byte[0]); // FreeMessageAndPostChecker reads the Date header
                return;
            }
            // The Wire is built before the lock is taken, so whatever it reads from the exchange
            // does not hold up other requests.
            Wire wire = new Wire(exchange);
            String reply;
            // A whole handler runs as one step against concurrent requests, for example a gift's
            // balance check and its debit. The reply is sent only after the lock is released.
            synchronized (store) {
                reply = dispatch(wire);
            }
            Wire.sendJson(exchange, reply);
        } catch (Exception e) {
            // The inner try keeps a second failure, such as a reply that was already begun, from
            // escaping before the exchange is closed.
            e.printStackTrace();
            try {
                Wire.sendJson(exchange, result(FcsCommand.msg_internal_error));
            } catch (Exception ignored) {
            }
        } finally {
            // Runs on every path, so each exchange is released exactly once.
            exchange.close();
        }
    }

    /**
     * Parses the raw query by hand. Pairs are split on &, each pair is cut at its first =, and
     * only the value is URL-decoded. A pair with no name or no = is skipped, and a repeated name
     * keeps its last value. For example, token=ab%2Bc&accesstoken=Q1 gives token "ab+c".
     */
    private void picture(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Store.Picture picture;
        boolean known;
        synchronized (store) {
            // The access token is a user's qrC, the key of store.users, not a session token from
            // sign-in.
            known = store.users.containsKey(query.get("accesstoken"));
            picture = store.pictures.get(query.get("token"));
        }
        // The caller is checked before the picture, so an unknown accesstoken gets 403 even for a
        // picture that exists.
        if (!known) {
            Wire.send(exchange, 403, "text/plain", new byte[0]);
        } else if (picture == null) {
            Wire.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            // Any type other than mp4 or png is served as JPEG.
            String type = picture.type.equals("mp4") ? "video/mp4"
                    : picture.type.equals("png") ? "image/png" : "image/jpeg";
            Wire.send(exchange, 200, type, picture.data);
        }
    }

    /**
     * These operations run before any session exists, so they get no token check here;
     * lastSyncUpdate looks the token up itself and accepts its absence. Every other code needs a
     * token that byToken resolves to a user.
     */
    private String dispatch(Wire w) throws Exception {
        switch (w.optcode) {
            case FcsCommand.SIGN_IN_OPT_CODE:
                return signIn(w);
            case FcsCommand.SIGN_IN_OPT_CODE_GOOGLE:
                return signInGoogle(w);
            case FcsCommand.REG_USER_OPT_CODE:
            // Both registration codes share one handler, which tells them apart by reading the
            // optcode again.
            case FcsCommand.REG_USER_OPT_CODE_GOOGLE:
                return register(w);
            case FcsCommand.INSTALL_APP:
                return installApp(w);
            case FcsCommand.LAST_SYNC_UPDATE_OPT_CODE:
                return lastSyncUpdate(w);
            case FcsCommand.RESETUSERPASS_OPT_CODE:
                return resetPassword(w);
            default:
                Store.User me = store.byToken(w.token);
                return me == null ? result(msg_auth_fail) : dispatch(w, me);
        }
    }

    /**
     * Here me is the caller resolved from the token. Some handlers (shoutDetails, pictureToken,
     * intro, topic) read data without using me, so any signed-in user may call them.
     */
    private String dispatch(Wire w, Store.User me) throws Exception {
        switch (w.optcode) {
            case FcsCommand.GET_USER_PROFILE_OPT_CODE:
                return userProfile(me);
            case FcsCommand.GET_GIFT_BALANCE:
                return giftBalance(me);
            case FcsCommand.GCM_Update_OPT_CODE:
                return gcmUpdate(w, me);
            case FcsCommand.UDT_PROFILE_OPT_CODE:
                return updateProfile(w, me);
            case FcsCommand.UPLOAD_Profile_Picture_OPT_CODE:
                return uploadPicture(w, me, false);
            case FcsCommand.UPLOAD_BACKGROUND_IMAGE_OPT_CODE:
                return uploadPicture(w, me, true);
            case FcsCommand.FIND_FRIENDS_OPT_CODE:
                return findFriends(w, me);
            case FcsCommand.FIND_NEW_USERS_OPT_CODE:
                return findNewUsers(w, me);
            case FcsCommand.GET_FRIEND_USER_PROFILE_OPT_CODE:
                return friendProfile(w, me);
            case FcsCommand.FEEDBACK_OPT_CODE:
                return feedback(w, me);
            case FcsCommand.BLOCK_USER_LIST_OPT_CODE:
                return blockList(me);
            case FcsCommand.UNBLOCK_USER_OPT_CODE:
                return unblock(w, me);
            case FcsCommand.BLOCK_USER_OPT_CODE:
                return block(w, me);
            case FcsCommand.GET_SHOUT_LIST_OPT_CODE:
                return shoutList(w, me);
            case FcsCommand.GET_SHOUT_DETAIL_OPT_CODE:
                return shoutDetails(w);
            case FcsCommand.ADD_SHOUT_OPT_CODE:
                return addShout(w, me);
            case FcsCommand.EDIT_SHOUT_OPT_CODE:
                return editShout(w, me);
            case FcsCommand.DELETE_SHOUT_OPT_CODE:
                return deleteShout(w, me);
            case FcsCommand.Get_Image:
                return pictureToken(w);
            case FcsCommand.SIGN_OFF_OPT_CODE:
                return signOff(me);
            case FcsCommand.Get_Intro_OPT_CODE:
                return intro(w);
            case FcsCommand.Get_Conversation_Topic_OPT_CODE:
                return topic(w);
            case FcsCommand.deactivate_account:
                return deactivate(me);
            case FcsCommand.Send_Gift_Request_OPT_CODE:
                return sendGift(w, me);
            case FcsCommand.COIN_PURCHASE:
                return purchaseCoin(w, me);
            case FcsCommand.REPORT_ABUSE:
                return reportAbuse(w, me);
            case FcsCommand.Ads_Switch_OPT_CODE:
                return adsSwitch();
            default:
                return result(msg_not_valid);
        }
    }

    /**
     * The ad placements, which the service's operators set and no request of the app does: none
     * here, so the app leaves every page to AdMob.
     */
    private String adsSwitch() throws Exception {
        // Success with an empty list, not msg_no_record_found.
        AdsSwitchingResponse resp = new AdsSwitchingResponse();
        resp.setResult(msg_ok);
        resp.setAdslist(new JSONArray());
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- accounts

    private String signIn(Wire w) throws Exception {
        SignInRequest req = new SignInRequest();
        // A true return from setJSON is taken as a parse failure; every handler here follows that
        // convention.
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User u = store.byEmail(req.getUserid());
        if (u == null) return result(msg_invalid_user_email);
        // An empty stored password never matches, so an account without one cannot sign in by
        // password.
        if (u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(req.getPwd())) return result(msg_auth_fail);
        // An iaid of 0 keeps the install id already stored.
        if (req.getIaid() != 0) u.iaid = req.getIaid();
        SignInResponse resp = new SignInResponse();
        resp.setResult(msg_ok);
        // The issued token is what later requests carry and what dispatch resolves through
        // byToken.
        resp.setAtoken(store.issueToken(u));
        resp.setUserstatus(u.status());
        resp.setQrcode(u.qrC);
        return resp.getJSON();
    }

    /** The Google ID token can't be checked here; the Google id must be one registered before. */
    private String signInGoogle(Wire w) throws Exception {
        SignInGoogleRequest req = new SignInGoogleRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The Google id is looked up before the token is checked. An unknown id therefore gets
        // msg_invalid_user_email even when the token is empty.
        Store.User u = store.byGoogleId(req.getUserGoogleid());
        if (u == null) return result(msg_invalid_user_email);
        if (req.getUserGoogleToken().isEmpty()) return result(msg_auth_fail);
        if (req.getIaid() != 0) u.iaid = req.getIaid();
        SignInGoogleResponse resp = new SignInGoogleResponse();
        resp.setResult(msg_ok);
        resp.setAtoken(store.issueToken(u));
        resp.setUserstatus(u.status());
        resp.setQrcode(u.qrC);
        return resp.getJSON();
    }

    /**
     * reguser and googlereguser. The keys are read directly: building a RegUserRequest or a
     * RegUserGoogleRequest looks up the caller's country on outside hosts.
     */
    private String register(Wire w) throws Exception {
        // One parse path serves both kinds of registration; the flag picks which credential key is
        // required.
        boolean google = FcsCommand.REG_USER_OPT_CODE_GOOGLE.equals(w.optcode);
        Store.User u = new Store.User();
        try {
            // Any missing key or key of the wrong type lands in the catch as msg_not_valid. osver
            // is the only key that is optional; it defaults to "".
            JSONObject o = new JSONObject(w.json());
            u.email = o.getString("email").trim();
            if (google) {
                u.googleId = o.getString("usergoogleid");
                if (o.getString("usergoogletoken").isEmpty()) return result(msg_auth_fail);
            } else {
                u.pwd = o.getString("pwd");
            }
            u.nn = o.getString("nn");
            u.gender = o.getString("gender");
            u.interestin = o.getInt("interestin");
            u.birthdate = o.getLong("birthdate");
            u.country = o.getString("country");
            u.lang = o.getString("lang");
            u.phonetype = o.getString("phonetype");
            u.deviceid = o.getString("imei");
            u.osver = o.optString("osver", "");
            u.iaid = o.getInt("iaid");
        } catch (Exception e) {
            return result(msg_not_valid);
        }
        // Present but empty values are refused too: an empty email, or an empty Google id or
        // password for the kind of registration.
        if (u.email.isEmpty() || (google ? u.googleId.isEmpty() : u.pwd.isEmpty())) {
            return result(msg_not_valid);
        }
        // An email already in use is refused even across kinds, so a Google registration cannot
        // reuse a password account's address.
        if (store.byEmail(u.email) != null || (google && store.byGoogleId(u.googleId) != null)) {
            return result(msg_dup_user_email);
        }
        // The user is stored before the token is issued, so the new account is signed in by the
        // reply.
        store.add(u);
        if (google) {
            RegUserGoogleResponse resp = new RegUserGoogleResponse();
            resp.setResult(msg_ok);
            resp.setAtoken(store.issueToken(u));
            return resp.getJSON();
        }
        RegUserResponse resp = new RegUserResponse();
        resp.setResult(msg_ok);
        resp.setAtoken(store.issueToken(u));
        return resp.getJSON();
    }

    private String installApp(Wire w) throws Exception {
        InstallAppRequest req = new InstallAppRequest();
        // A missing or empty device id is refused before an install id is handed out.
        if (req.setJSON(w.json()) || req.getDeviceId().isEmpty()) return result(msg_not_valid);
        InstallAppResponse resp = new InstallAppResponse();
        resp.setResult(msg_ok);
        // The install id comes from store.iaidFor, keyed by the device id.
        resp.setIaid(store.iaidFor(req.getDeviceId()));
        return resp.getJSON();
    }

    /**
     * Usage events are kept as sent, with their detail. An app older than the lowest version set
     * is told to update (10); every other reply carries the messages of the day.
     */
    private String lastSyncUpdate(Wire w) throws Exception {
        LastSyncUpdateRequest req = new LastSyncUpdateRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The token is optional here because this sync can arrive before sign-in; an unknown
        // caller is logged with an empty qrC.
        Store.User u = store.byToken(w.token);
        store.events.add((u == null ? "" : u.qrC) + " " + req.getString() + " "
                + new JSONObject(w.json()).optJSONObject("requestdetail"));
        LastSyncUpdateResponse resp = new LastSyncUpdateResponse();
        // The version check comes first, so an outdated app's reply carries only the result and no
        // messages.
        if (older(req.getApkVer(), store.lowestAppVersion)) {
            resp.setResult(msg_older_version);
            return resp.getJSON();
        }
        resp.setResult(msg_ok);
        resp.setMessageMale(store.messageMale);
        resp.setMessageFemale(store.messageFemale);
        return resp.getJSON();
    }

    /** True when version ("1.0") comes before lowest ("1.2"), part by part; nothing is older than "". */
    private static boolean older(String version, String lowest) {
        // Parts are compared as numbers, a missing part counts as 0, and a non-numeric part counts
        // as 0 through parseLong. The first differing part decides. For example, "1.10" against
        // "1.9" compares 10 with 9, so it is not older; "1.2.1" against "1.2" compares 1 with 0,
        // also not older.
        String[] a = version.split("\\."), b = lowest.split("\\.");
        for (int i = 0; !lowest.isEmpty() && i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseLong(a[i]) : 0, y = i < b.length ? parseLong(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /** No mail can be sent from here; the request is kept for a registered address. */
    private String resetPassword(Wire w) throws Exception {
        ResetUserPasswordRequest req = new ResetUserPasswordRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User u = store.byEmail(req.getUserid());
        if (u == null) return result(msg_invalid_user_email);
        // The password is not changed; only the address is queued in resetRequests.
        store.resetRequests.add(u.email);
        ResetUserPasswordResponse resp = new ResetUserPasswordResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String signOff(Store.User me) throws Exception {
        // The token leaves store.tokens and the user's own copy is blanked, so neither keeps the
        // old session.
        store.tokens.remove(me.token);
        me.token = "";
        SignOffResponse resp = new SignOffResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String deactivate(Store.User me) throws Exception {
        // The reply is a DeleteResponse; what the removal clears is left to Store.remove.
        store.remove(me);
        DeleteResponse resp = new DeleteResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String gcmUpdate(Wire w, Store.User me) throws Exception {
        GCMUpdateRequest req = new GCMUpdateRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // Replaces the push registration id kept on the caller.
        me.gcmid = req.getGmcid();
        GCMUpdateResponse resp = new GCMUpdateResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- profiles

    private String userProfile(Store.User me) throws Exception {
        // Differs from friendProfile: the own profile carries status, country code and ambassador
        // status, while a friend's carries country and report count instead. pToken and bToken go
        // out as the two photo sections.
        GetUserProfileResponse resp = new GetUserProfileResponse();
        resp.setResult(msg_ok);
        resp.setNickname(me.nn);
        resp.setGender(me.gender);
        resp.setInterestin(me.interestin);
        resp.setAge(me.age());
        resp.setAboutme(me.aboutme);
        resp.setPhotosection(me.pToken);
        resp.setPhotosection1(me.bToken);
        resp.setEmail(me.email);
        resp.setQrcode(me.qrC);
        resp.setMsisdn(me.msisdn);
        resp.setUserstatus(me.status());
        resp.setInterestlist(me.interestlist);
        resp.setState(me.state);
        resp.setCc(me.country);
        resp.setAmbassador_status(me.ambStatus);
        return resp.getJSON();
    }

    private String friendProfile(Wire w, Store.User me) throws Exception {
        GetFriendUserProfileRequest req = new GetFriendUserProfileRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // friendid is the other user's qrC, the key of store.users.
        Store.User u = store.users.get(req.getFriendid());
        if (u == null) return result(msg_no_record_found);
        GetFriendUserProfileResponse resp = new GetFriendUserProfileResponse();
        resp.setResult(msg_ok);
        resp.setNickname(u.nn);
        resp.setGender(u.gender);
        resp.setInterestin(u.interestin);
        resp.setAge(u.age());
        resp.setAboutme(u.aboutme);
        resp.setPhotosection(u.pToken);
        resp.setPhotosection1(u.bToken);
        resp.setEmail(u.email);
        resp.setCountry(u.country);
        resp.setQrcode(u.qrC);
        resp.setReportCount(u.reportCount);
        resp.setMsisdn(u.msisdn);
        resp.setInterestlist(u.interestlist);
        resp.setState(u.state);
        return resp.getJSON();
    }

    /** A birthdate of 0 is what the app sends when none was picked, so it leaves the stored one. */
    private String updateProfile(Wire w, Store.User me) throws Exception {
        UpdUserProfileRequest req = new UpdUserProfileRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The interest list is parsed before any field is written, so a bad id leaves the whole
        // profile unchanged.
        String interests = interests(req.getInterestList());
        if (interests == null) return result(msg_not_valid);
        me.gender = req.getGender();
        if (req.getBirthdate() != 0) me.birthdate = req.getBirthdate();
        me.aboutme = req.getAboutme();
        me.nn = req.getNickname();
        me.interestin = req.getInterestin();
        me.interestlist = interests;
        // A photo is optional; when one is attached, it replaces the profile picture token.
        Wire.Upload photo = w.attached();
        if (photo != null) me.pToken = store.putPicture(photo.data, photo.type);
        UpdUserProfileResponse resp = new UpdUserProfileResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    /**
     * The app sends the chosen interests as "id,id" and reads them back as
     * [{"interestid":category,"interestnameid":id}] (TaskUtils.loadInterest); an id is its
     * category (1 movie ... 7 hobbies) times 10000 plus its number (R.array.movie ...). Null for
     * an id that is no number.
     */
    private static String interests(String ids) throws Exception {
        // Example: "10003,70012," gives
        // [{"interestid":1,"interestnameid":10003},{"interestid":7,"interestnameid":70012}]. The
        // blank part after the last comma is skipped.
        JSONArray list = new JSONArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            int nameId = parseInt(id);
            // A non-numeric id comes back from parseInt as 0, and a negative id is caught by the
            // same check.
            if (nameId <= 0) return null;
            JSONObject interest = new JSONObject();
            interest.put("interestid", nameId / 10000);
            interest.put("interestnameid", nameId);
            list.put(interest);
        }
        // No ids gives "" rather than an empty array.
        return list.length() == 0 ? "" : list.toString();
    }

    private String uploadPicture(Wire w, Store.User me, boolean background) throws Exception {
        // The whole body is the image here, not an attachment beside JSON. A missing upload or a
        // video is refused.
        Wire.Upload image = w.whole();
        if (image == null || image.type.equals("mp4")) return result(msg_not_valid);
        // Each upload gets a new picture token, and the chosen slot (background or profile) points
        // at it.
        String token = store.putPicture(image.data, image.type);
        if (background) {
            me.bToken = token;
            UploadProfileBackgroundResponse resp = new UploadProfileBackgroundResponse();
            resp.setResult(msg_ok);
            return resp.getJSON();
        }
        me.pToken = token;
        UploadProfilePictureResponse resp = new UploadProfilePictureResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String pictureToken(Wire w) throws Exception {
        getImageRequest req = new getImageRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // Maps a qrC to that user's profile picture token, which a GET with token= and the
        // caller's qrC then serves.
        Store.User u = store.users.get(req.getQrC());
        if (u == null) return result(msg_no_record_found);
        getImageResponse resp = new getImageResponse();
        resp.setResult(msg_ok);
        resp.setiToken(u.pToken);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- search

    /** The filter is "showMe,ageFrom,ageTo,distance", showMe being 1 men, 2 women or 3 both. */
    private String findFriends(Wire w, Store.User me) throws Exception {
        FindFriendsRequest req = new FindFriendsRequest();
        // A filter that does not parse can throw rather than return true; both cases give
        // msg_not_valid.
        try {
            if (req.setJSON(w.json())) return result(msg_not_valid);
        } catch (RuntimeException badFilter) {
            return result(msg_not_valid);
        }
        FindFriendsFilter filter = (FindFriendsFilter) req.getFilter();
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : candidates(me)) {
            if (filter != null) {
                // A gender that is not 1 or 2 (3, or a non-number read as 0) leaves gender
                // unfiltered.
                int showMe = parseInt(filter.getGender());
                if ((showMe == 1 || showMe == 2) && u.genderCode() != showMe) continue;
                // The age range applies only when ageTo is positive, and both ends are inclusive.
                // For example, with 20–30, ages 20 and 30 stay and 31 is dropped.
                if (filter.getAgeTo() > 0 && (u.age() < filter.getAgeFrom() || u.age() > filter.getAgeTo())) {
                    continue;
                }
            }
            found.add(u);
        }
        FindFriendsResponse resp = new FindFriendsResponse();
        // record_index is an offset into the filtered list; a negative index counts as 0. For
        // example, with 45 matches, index 40 returns items 40–44 and index 45 returns
        // msg_no_record_found, which ends the paging.
        int from = Math.max(req.getRecord_index(), 0);
        if (from >= found.size()) {
            resp.setResult(msg_no_record_found);
            return resp.getJSON();
        }
        JSONArray list = new JSONArray();
        for (Store.User u : found.subList(from, Math.min(from + PAGE, found.size()))) {
            list.put(searchItem(u));
        }
        resp.setResult(msg_ok);
        resp.setFriendlist(list);
        return resp.getJSON();
    }

    /**
     * The app sends no position (latitude and longitude are always 0), so the distance in the
     * filter can't narrow the list, and each user's distance is left empty.
     */
    private JSONObject searchItem(Store.User u) throws Exception {
        JSONObject item = new JSONObject();
        item.put("qrC", u.qrC);
        item.put("nn", u.nn);
        item.put("sex", u.gender);
        // Age goes out as a string, unlike the numeric age in the profile replies.
        item.put("age", String.valueOf(u.age()));
        item.put("iToken", u.pToken);
        item.put("dist", "");
        item.put("aboutme", u.aboutme);
        item.put("state", u.state);
        return item;
    }

    /** Users the caller may meet: everyone else with a nickname, outside either's block list, newest first. */
    private List<Store.User> candidates(Store.User me) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            // Each user is put at the front, so the list runs in the reverse of store.users'
            // iteration order. The caller, users without a nickname, and blocks in either
            // direction are left out.
            if (u != me && !u.nn.isEmpty() && !store.blockedBetween(me, u)) list.add(0, u);
        }
        return list;
    }

    private String findNewUsers(Wire w, Store.User me) throws Exception {
        FindNewUsersRequest req = new FindNewUsersRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        for (Store.User u : candidates(me)) {
            // Only users created strictly after lastrequest are kept. lastrequest is in the same
            // unit as created, which is milliseconds since the epoch because created is passed to
            // Date. A lastrequest of 0 returns every candidate, with no paging.
            if (u.created <= req.getLastrequest()) continue;
            JSONObject item = searchItem(u);
            // Formatted in the server's default time zone.
            item.put("Create_Date", format.format(new Date(u.created)));
            list.put(item);
        }
        FindNewUsersResponse resp = new FindNewUsersResponse();
        if (list.length() == 0) {
            resp.setResult(msg_no_record_found);
            return resp.getJSON();
        }
        resp.setResult(msg_ok);
        resp.setFriendlist(list);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- blocking, feedback, reports

    /** Written here, not by GetBlockUserListResponse.getJSON, whose list ends in a comma. */
    private String blockList(Store.User me) throws Exception {
        // No blocks gives msg_no_record_found rather than an empty list.
        if (me.blocked.isEmpty()) return result(msg_no_record_found);
        JSONArray list = new JSONArray();
        for (String qrC : me.blocked) {
            JSONObject item = new JSONObject();
            item.put("friendid", qrC);
            list.put(item);
        }
        JSONObject obj = new JSONObject();
        obj.put("result", msg_ok);
        obj.put("blocklist", list);
        return obj.toString();
    }

    private String block(Wire w, Store.User me) throws Exception {
        BlockUserRequest req = new BlockUserRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User u = store.users.get(req.getFriendid());
        // Blocking oneself or an unknown qrC is refused; me.blocked holds qrC values, which
        // blockedBetween checks in both directions.
        if (u == null || u == me) return result(msg_no_record_found);
        me.blocked.add(u.qrC);
        BlockUserResponse resp = new BlockUserResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String unblock(Wire w, Store.User me) throws Exception {
        UnblockUserRequest req = new UnblockUserRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // remove returns false when the qrC was not blocked, which becomes msg_no_record_found.
        if (!me.blocked.remove(req.getFriendid())) return result(msg_no_record_found);
        UnblockUserResponse resp = new UnblockUserResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String feedback(Wire w, Store.User me) throws Exception {
        FeedbackRequest req = new FeedbackRequest();
        // Blank feedback is refused, but the text is stored untrimmed, prefixed with the sender's
        // qrC.
        if (req.setJSON(w.json()) || req.getFeedback().trim().isEmpty()) return result(msg_not_valid);
        store.feedback.add(me.qrC + " " + req.getFeedback());
        FeedbackResponse resp = new FeedbackResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    /**
     * The keys are read directly: ReportAbuseRequest.setJSON reads accused_qrc/reporter_qrc while
     * the app sends accused_uid/reporter_uid. The reporter is the caller; 7 means already reported.
     */
    private String reportAbuse(Wire w, Store.User me) throws Exception {
        String accused;
        long ref;
        int type;
        String complaint;
        try {
            JSONObject o = new JSONObject(w.json());
            accused = o.getString("accused_uid");
            complaint = o.getString("complaint");
            ref = o.getLong("csid");
            type = o.getInt("type");
        } catch (Exception e) {
            return result(msg_not_valid);
        }
        Store.User u = store.users.get(accused);
        if (u == null) return result(msg_no_record_found);
        // The set key is reporter, accused, type and csid, so only an exact repeat counts as
        // already reported. The same user reported under another type or csid counts again. For
        // example, A|B|1|5 twice gives 7 the second time, while A|B|2|5 is new.
        if (!store.reports.add(me.qrC + "|" + accused + "|" + type + "|" + ref)) return result(ALREADY_REPORTED);
        // Counted only for a new report; friendProfile shows this count.
        u.reportCount++;
        store.abuseReports.add(me.qrC + " " + accused + " " + type + " " + ref + " " + complaint);
        ReportAbuseResponse resp = new ReportAbuseResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- shouts

    /**
     * A user's shouts when qrC is given, else the feed: shouts by the gender asked for (1 men,
     * 2 women, 0 any) and the caller's own. Newest first; fetch type 1 pages to ids below
     * lastshoutid, any other to ids above it.
     */
    private String shoutList(Wire w, Store.User me) throws Exception {
        GetShoutListRequest req = new GetShoutListRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // A missing or non-numeric lastshoutid parses to 0, which skips the narrowing and starts
        // at the newest shout.
        long last = parseLong(req.getLastshoutoutid());
        NavigableMap<Long, Store.Shout> range = store.shouts.descendingMap();
        if (last > 0) {
            // The map is descending, so tailMap holds lower ids and headMap higher ones. For
            // example, with ids 5,4,3,2,1 and last 3, FETCH_OLDER gives 2,1 and any other type
            // gives 5,4. The key last itself is excluded either way.
            range = req.getFetchType() == FETCH_OLDER ? range.tailMap(last, false) : range.headMap(last, false);
        }
        String of = req.getFriendid();
        JSONArray list = new JSONArray();
        for (Store.Shout s : range.values()) {
            Store.User owner = store.users.get(s.owner);
            // Deleted shouts, shouts whose owner is gone, and owners blocked in either direction
            // are skipped before the list filter is applied.
            if (s.status != Store.SHOUT_ACTIVE || owner == null || store.blockedBetween(me, owner)) continue;
            // With a friendid, only that user's shouts pass. Otherwise the caller's own shouts
            // always pass, and others pass only if their owner's gender matches a non-zero
            // preference.
            if (!of.isEmpty() ? !of.equals(s.owner)
                    : owner != me && req.getGenderPref() != 0 && owner.genderCode() != req.getGenderPref()) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("sid", String.valueOf(s.id));
            item.put("qrC", s.owner);
            item.put("like", s.likes.size());
            item.put("hug", s.hugs.size());
            item.put("comment", s.comments.size());
            item.put("nn", owner.nn);
            // An owner without a picture is sent NO_TOKEN instead of an empty token.
            item.put("pToken", owner.pToken.isEmpty() ? Store.NO_TOKEN : owner.pToken);
            item.put("sToken", s.sToken);
            item.put("sDesc", s.text);
            item.put("type", s.type);
            list.put(item);
            // Stops after PAGE items; the app asks for more with the last sid it received.
            if (list.length() == PAGE) break;
        }
        GetShoutListResponse resp = new GetShoutListResponse();
        resp.setResult(msg_ok);
        resp.setShoutlist(list);
        return resp.getJSON();
    }

    private String shoutDetails(Wire w) throws Exception {
        GetShoutDetailsRequest req = new GetShoutDetailsRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The shout is returned whatever its status, with the status in the reply.
        Store.Shout s = store.shouts.get(parseLong(req.getShoutoutid()));
        if (s == null) return result(msg_no_record_found);
        Store.User owner = store.users.get(s.owner);
        GetShoutDetailsResponse resp = new GetShoutDetailsResponse();
        resp.setResult(msg_ok);
        resp.setQrC(s.owner);
        // An owner that is gone gives NO_TOKEN and an empty nickname instead of failing.
        resp.setPhotosection(owner == null || owner.pToken.isEmpty() ? Store.NO_TOKEN : owner.pToken);
        resp.setHug(s.hugs.size());
        resp.setComment(s.comments.size());
        resp.setLike(s.likes.size());
        resp.setNn(owner == null ? "" : owner.nn);
        resp.setShouttext(s.text);
        resp.setsToken(s.sToken);
        resp.setStatus(s.status);
        resp.setType(s.type);
        return resp.getJSON();
    }

    /**
     * AddShoutRequest.getJSON turns each \ into 8 of them and each " into 7 backslashes and a
     * quote before encoding; both are turned back here. The reply is written directly because
     * AddShoutResponse has no public setter for its ts.
     */
    private String addShout(Wire w, Store.User me) throws Exception {
        AddShoutRequest req = new AddShoutRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The quote sequence is undone before the backslash one. For example, a, then seven
        // backslashes and a quote, then b, comes back as a"b.
        String text = req.getShouttext().replace("\\\\\\\\\\\\\\\"", "\"").replace("\\\\\\\\\\\\\\\\", "\\");
        Store.Shout s = new Store.Shout();
        // Ids come from store.newShoutId; shoutList's paging and the descending order rely on the
        // ordering of these keys.
        s.id = store.newShoutId();
        s.owner = me.qrC;
        s.text = text;
        Wire.Upload image = w.attached();
        if (image != null) s.sToken = store.putPicture(image.data, image.type);
        store.shouts.put(s.id, s);
        JSONObject obj = new JSONObject();
        obj.put("result", msg_ok);
        obj.put("shoutid", s.id);
        // ts is derived from the id by two integer divisions. For example, id 123456789 gives
        // 12345 and then 12.
        obj.put("ts", s.id / 10000 / 1000);
        return obj.toString();
    }

    private String editShout(Wire w, Store.User me) throws Exception {
        EditShoutRequest req = new EditShoutRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // A missing shout and a deleted one are answered alike. A shout that exists but belongs to
        // someone else gives msg_not_valid.
        Store.Shout s = store.shouts.get(req.getShoutid());
        if (s == null || s.status != Store.SHOUT_ACTIVE) return result(msg_no_record_found);
        if (!s.owner.equals(me.qrC)) return result(msg_not_valid);
        // The text is stored as sent. The image changes only if a new one is attached; otherwise
        // the old sToken stays.
        s.text = req.getShoutText();
        Wire.Upload image = w.attached();
        if (image != null) s.sToken = store.putPicture(image.data, image.type);
        EditShoutResponse resp = new EditShoutResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    private String deleteShout(Wire w, Store.User me) throws Exception {
        DeleteShoutRequest req = new DeleteShoutRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Shout s = store.shouts.get(parseLong(req.getShoutedid()));
        if (s == null || s.status != Store.SHOUT_ACTIVE) return result(msg_no_record_found);
        if (!s.owner.equals(me.qrC)) return result(msg_not_valid);
        // The shout stays in the map with a deleted status. shoutList and topic skip it, while
        // shoutDetails still answers with that status.
        s.status = Store.SHOUT_DELETED;
        DeleteShoutResponse resp = new DeleteShoutResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- love guru

    /** An opening line naming the friend; the app puts the user's nickname in for %1%. */
    private String intro(Wire w) throws Exception {
        IntroRequest req = new IntroRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User u = store.users.get(req.getQrC());
        if (u == null) return result(msg_no_record_found);
        IntroResponse resp = new IntroResponse();
        resp.setResult(msg_ok);
        // Uses the friend's nickname; %1% is left in the text for the app.
        resp.setMessage("Hi " + u.nn + ", I'm %1%.");
        return resp.getJSON();
    }

    /** A topic drawn from what the friend wrote: the about-me text, else the latest shout. */
    private String topic(Wire w) throws Exception {
        TopicRequest req = new TopicRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User u = store.users.get(req.getQrC());
        if (u == null) return result(msg_no_record_found);
        String topic = null;
        if (!u.aboutme.trim().isEmpty()) {
            topic = "Your profile says \"" + u.aboutme.trim() + "\". Tell me more about that?";
        } else {
            // Searches newest first by id and takes the first active shout by the friend with
            // non-blank text. No about-me and no such shout gives msg_no_record_found.
            for (Store.Shout s : store.shouts.descendingMap().values()) {
                if (s.owner.equals(u.qrC) && s.status == Store.SHOUT_ACTIVE && !s.text.trim().isEmpty()) {
                    topic = "I saw your shout \"" + s.text.trim() + "\". What made you post it?";
                    break;
                }
            }
        }
        if (topic == null) return result(msg_no_record_found);
        TopicResponse resp = new TopicResponse();
        resp.setResult(msg_ok);
        resp.setTopic(topic);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- gifts and coins

    private String giftBalance(Store.User me) throws Exception {
        GetGiftBalanceResponse resp = new GetGiftBalanceResponse();
        resp.setResult(msg_ok);
        resp.setTotal_points(me.giftBalance);
        return resp.getJSON();
    }

    /**
     * A gift costs its price from the sender's balance and reaches the recipient as a gift
     * message (the content is the gift id) in their chat session. 2 refuses it: unknown gift,
     * session or recipient, a block, or too small a balance.
     */
    private String sendGift(Wire w, Store.User me) throws Exception {
        SendGiftRequest req = new SendGiftRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        // The price is looked up by gift id; an id missing from GIFT_PRICES counts as an unknown
        // gift.
        Integer price = Store.GIFT_PRICES.get(req.getGid());
        Store.Session s = store.sessions.get(req.getCsid());
        Store.User to = store.users.get(req.getQrcode());
        // Both sender and recipient must belong to the session named by csid.
        if (price == null || s == null || to == null || to == me || !s.has(me.qrC) || !s.has(to.qrC)
                || store.blockedBetween(me, to)) {
            return result(msg_not_valid);
        }
        // A resend with the same dupid returns the earlier message and is not charged again. For
        // example, with a balance of 100 and a price of 30, the first send leaves 70 and a retry
        // still leaves 70 with the same msgid.
        Store.Msg m = store.findByDupid(s, me.qrC, req.getDupid());
        if (m == null) {
            // The balance is checked only when a new message is about to be made, so a retry
            // succeeds even after the balance has dropped.
            if (me.giftBalance < price) return result(msg_not_valid);
            me.giftBalance -= price;
            m = store.addMessage(s, me.qrC, Store.CONTENT_GIFT, String.valueOf(req.getGid()), "", "",
                    req.getDupid());
        }
        SendGiftResponse resp = new SendGiftResponse();
        resp.setResult(msg_ok);
        resp.setMsgid(m.mid);
        resp.setDatetime(m.datetime);
        return resp.getJSON();
    }

    /**
     * Coins are credited only for an order that StubServers.approvePurchase named, once each:
     * this stand-in can't ask Google whether an order was paid, so every other order is unpaid.
     */
    private String purchaseCoin(Wire w, Store.User me) throws Exception {
        GetPurchaseCoinRequest req = new GetPurchaseCoinRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Integer coins = Store.COIN_PACKS.get(req.getPackageId());
        String order = req.getGoogleOrderId();
        // An unknown package or an order not in paidOrders is refused.
        if (coins == null || !store.paidOrders.contains(order)) return result(msg_not_valid);
        // add is true only on an order's first credit. A repeated request still gets success but
        // adds no coins.
        if (store.creditedOrders.add(order)) me.giftBalance += coins;
        GetPurchaseCoinResponse resp = new GetPurchaseCoinResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    // ----------------------------------------------------------------

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Same rules as parseLong; here 0 means no gender filter in findFriends and an invalid id in
     * interests.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
