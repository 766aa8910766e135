/*
 * Wraps the DBAdapter singleton so the rest of the app can read and write the local chat, shout,
 * user, friend-profile, push, block, visited-profile and purchase tables without handling cursors
 * itself. Most methods fetch a Cursor from DBAdapter.getInstance(), map its rows into ChatSession,
 * Message, Shout, User or item objects, and close it in a finally block through closeIfNotNull.
 * Reads are guarded by cursorHasRows, which treats a null cursor or a failing getCount as empty,
 * so lookups usually fall back to null, false, 0, -1 or an empty list instead of throwing. The
 * chat list builders combine session rows with message data and turn content types into preview
 * lines, and the shout feed methods splice admin shouts into regular shouts at fixed positions.
 * Writes pass straight through to DBAdapter and report success as a positive returned id or count.
 */
package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.localdatabase.DBAdapter;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.fcsocial.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.fcsocial.visitedProfile.VisitedProfileItem;
import com.cylerex.json.GetFriendUserProfileResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DBRequestHandler {

    /**
     * Log tag for most Log calls here; a few calls pass their own literal tag instead.
     */
    private static final String TAG = "DBRequestHandler";
    Context context;
    /**
     * Logs every stored message through displayValues; the context parameter is not read.
     * moveToFirst returns false on an empty cursor, so an empty table logs nothing and the
     * do-while body is never entered.
     */
    public static void displayAllMessages(Context context) {
        Cursor c = DBAdapter.getInstance().getAllMessages();
        if (c.moveToFirst()) {
            do {
                displayValues(c);
            } while (c.moveToNext());
        }
    }

    /**
     * Returns the live cursor without closing it, so the caller owns it and must close it, unlike
     * the list-building methods below that close their own cursors.
     */
    public static Cursor getAllChatSession() {
        return DBAdapter.getInstance().getAllChatSessions();
    }

    public static Cursor getMessages(int sessionId) {
        return DBAdapter.getInstance().getMessagesByCsId(sessionId);
    }

    public static Cursor getAllMessages() {
        return DBAdapter.getInstance().getAllMessages();
    }

    /**
     * Logs the first seven columns of the current row as name and value pairs. The cursor must
     * already sit on a row and expose at least seven columns, because indices 0 to 6 are read
     * without any check.
     */
    public static void displayValues(Cursor c) {
        Log.d(TAG, c.getColumnName(0) + " :" + c.getString(0) + "\n" + c.getColumnName(1) + " :" + c.getString(1) + "\n" +
                c.getColumnName(2) + " :" + c.getString(2) + "\n" + c.getColumnName(3) + " :" + c.getString(3) + "\n"
                + c.getColumnName(4) + " :" + c.getString(4) + "\n" + c.getColumnName(5) + " :" + c.getString(5) + "\n"
                + c.getColumnName(6) + " :" + c.getString(6));
    }


    /**
     * Existence test: any row count above zero counts as present. A null cursor makes getCount
     * throw, which the catch prints, so the method then returns false.
     */
    public static boolean isChatSessionExist(int csId) {

        // The int id is concatenated into text, for example 42 becomes "42", because this
        // DBAdapter lookup takes a string.
        Cursor cursor = DBAdapter.getInstance().isChatSessionIdExist("" + csId);
        boolean exist = false;
        try {
            if (cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeIfNotNull(cursor);
        }
        return exist;
    }

    /**
     * Reads the hideReceivedImage flag from the first matching row: 0 maps to false and any other
     * value, such as the 1 written by updateChatSessionHideReceiveImageStatus, maps to true. No
     * row gives false. There is no catch here, so a read failure reaches the caller, while the
     * finally still closes the cursor.
     */
    public static boolean getChatSessionHideReceiveImageStatus(String csId) {

        Cursor cursor = DBAdapter.getInstance().getChatSessionHideReceivedImageStatus(csId);
        try {
            if (cursorHasRows(cursor)) {
                // cursorHasRows only counts rows and leaves the cursor before the first row, so
                // this moveToNext is what positions it on row 0.
                cursor.moveToNext();
                long hideImageStatus = cursor.getLong(cursor.getColumnIndex("hideReceivedImage"));
                if (hideImageStatus == 0) {
                    return false;
                } else {
                    return true;
                }

            } else
                return false;

        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Converts the boolean to the 1 or 0 integer form that getChatSessionHideReceiveImageStatus
     * reads back.
     */
    public static void updateChatSessionHideReceiveImageStatus(String csId, boolean hideReceiveImageStatus) {
        int status = 0;
        if (hideReceiveImageStatus) {
            status = 1;
        }
        DBAdapter.getInstance().updateChatSessionHideReceivedImageStatus(csId, status);
    }

    /**
     * Maps the first row with getChatSessionItem and lets TaskUtils.chatSessionHasDetails decide.
     * No row gives false, and so does any exception while mapping, for example a null name column,
     * on which getChatSessionItem calls replace.
     */
    public static boolean isChatSessionDetailExist(Context context, int csId) {

        boolean csDetailExist = false;
        Cursor cursor = DBAdapter.getInstance().getChatSession(csId);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ChatSession chatSession = getChatSessionItem(context, cursor);
                if (TaskUtils.chatSessionHasDetails(chatSession)) {
                    csDetailExist = true;
                } else {
                    csDetailExist = false;
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeIfNotNull(cursor);

        }
        return csDetailExist;
    }

    /**
     * Starts from true so that a null cursor, whose getCount throws into the catch, is also
     * reported as an empty table.
     */
    public static boolean isEmptyChatSessionTable() {

        Cursor cursor = DBAdapter.getInstance().getAllChatSessions();
        boolean emptyTable = true;
        try {
            if (cursor.getCount() > 0) {
                emptyTable = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeIfNotNull(cursor);
        }
        return emptyTable;
    }

    /**
     * Presence test for a uid in the chat table, with the same count-above-zero rule and the same
     * printed-exception fallback to false as isChatSessionExist.
     */
    public static boolean isUserExistInChatTable(String uid) {
        Cursor cursor = null;
        cursor = DBAdapter.getInstance().isUserExistInChatTable("" + uid);
        boolean exist = false;
        try {
            if (cursor.getCount() > 0) {
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeIfNotNull(cursor);

        }
        return exist;
    }

    /**
     * Close helper called from the finally blocks; accepting null lets callers close without first
     * checking whether DBAdapter returned a cursor.
     */
    private static void closeIfNotNull(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Forwards the session fields in the order id, lastMsgId, memberId, name, token,
     * lastUnreadMsg, time. A returned row id above zero counts as success, so 0 or a negative
     * value gives false.
     */
    public static boolean insertChatSessionData(ChatSession chatSessionItem) {

        long id = DBAdapter.getInstance().insertChatSession(chatSessionItem.getId(), chatSessionItem.getLastMsgId(),
                chatSessionItem.getMemberId(), chatSessionItem.getName(), chatSessionItem.getCsToken(), chatSessionItem.getLastUnreadMsg(),
                chatSessionItem.getTime());
        boolean b = false;
        if (id > 0) {
            b = true;
        }

        Log.d("insertChatSessionData ", "lastReceivedMessageTime= " + chatSessionItem.getName() + ", " + chatSessionItem.getTime());
        return b;
    }

    /**
     * Same argument order as insertChatSessionData; success means the value returned by
     * DBAdapter.updateChatSession is above zero.
     */
    public static boolean updateChatSessionData(ChatSession chatSessionItem) {
        boolean b = false;
        Log.d("updateChatSessionData ", "lastReceivedMessageTime= " + chatSessionItem.getName() + ", " + chatSessionItem.getTime());
        long id = DBAdapter.getInstance().updateChatSession(chatSessionItem.getId(), chatSessionItem.getLastMsgId(),
                chatSessionItem.getMemberId(), chatSessionItem.getName(), chatSessionItem.getCsToken(), chatSessionItem.getLastUnreadMsg(),
                chatSessionItem.getTime());

        if (id > 0) b = true;
        return b;

    }

    /**
     * Two lookups: isChatSessionExist opens and closes its own cursor, then the session row is
     * fetched a second time. A missing session or an empty second cursor returns null, and only
     * the first row's chatSessionToken column is read.
     */
    public static String getChatSessionToken(int chatSessionId) {

        if (!isChatSessionExist(chatSessionId))
            return null;

        Cursor cursor = getChatSessionCursor(chatSessionId);

        String chatSessionToken = null;

        try {
            if (!cursorHasRows(cursor)) {
                return null;
            }

            // cursorHasRows leaves the position before the first row; a false moveToNext here also
            // returns null, with the cursor still closed by the finally.
            if (!cursor.moveToNext()) {
                return null;
            }

            int chatSessionTokenColumnIndex = cursor.getColumnIndex("chatSessionToken");
            chatSessionToken = cursor.getString(chatSessionTokenColumnIndex);
        } finally {
            closeIfNotNull(cursor);
        }

        return chatSessionToken;

    }


    /**
     * Same two-step lookup as getChatSessionToken but returns the name column; null when the
     * session is absent or has no row.
     */
    public static String getChatSessionNN(int chatSessionId) {

        if (!isChatSessionExist(chatSessionId))
            return null;

        Cursor cursor = getChatSessionCursor(chatSessionId);

        String chatSessionName = null;

        try {
            if (!cursorHasRows(cursor)) {
                return null;
            }

            if (!cursor.moveToNext()) {
                return null;
            }
            int name = cursor.getColumnIndex("name");
            chatSessionName = cursor.getString(name);
        } finally {
            closeIfNotNull(cursor);
        }

        return chatSessionName;

    }

    private static Cursor getChatSessionCursor(int chatSessionId) {
        return DBAdapter.getInstance().getChatSession(chatSessionId);
    }

    private static Cursor getChatSessionCursorBy(String memberId) {
        return DBAdapter.getInstance().getChatSessionBy(memberId);
    }

    /**
     * Looks the session up by its member id and fills members and name as well. Returns null when
     * no row matches.
     */
    public static ChatSession getChatSessionBy(String memberId) {
        ChatSession chatSessionItem = null;
        Cursor cursor = getChatSessionCursorBy(memberId);
        try {
            // Only the first matching row is mapped; further rows with the same member id are
            // ignored.
            if (cursorHasRows(cursor) && cursor.moveToNext()) {

                chatSessionItem = new ChatSession();

                int chatSessionIdColumnIndex = cursor.getColumnIndex("csId");
                chatSessionItem.setId(cursor.getInt(chatSessionIdColumnIndex));

                int chatSessionTokenColumnIndex = cursor.getColumnIndex("chatSessionToken");
                chatSessionItem.setCsToken(cursor.getString(chatSessionTokenColumnIndex));

                int lastMsgId = cursor.getColumnIndex("lastMsgId");
                chatSessionItem.setLastMsgId(cursor.getLong(lastMsgId));

                int lastUnreadMessage = cursor.getColumnIndex("lastUnreadMessage");
                chatSessionItem.setLastUnreadMsg(cursor.getString(lastUnreadMessage));

                int membersId = cursor.getColumnIndex("membersId");
                chatSessionItem.setMemberId(cursor.getString(membersId));

                int chatSessionName = cursor.getColumnIndex("name");
                chatSessionItem.setName(cursor.getString(chatSessionName));
            } else {
                return null;
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return chatSessionItem;
    }


    /**
     * Maps only id, token, lastMsgId and lastUnreadMessage; memberId, name and time are left unset
     * here, so callers that need them use getChatSessionBy or the chat list builders. Returns null
     * when no row matches.
     */
    public static ChatSession getChatSession(int chatSessionId) {
        ChatSession chatSessionItem = null;
        Cursor cursor = getChatSessionCursor(chatSessionId);
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {

                chatSessionItem = new ChatSession();

                int chatSessionIdColumnIndex = cursor.getColumnIndex("csId");
                chatSessionItem.setId(cursor.getInt(chatSessionIdColumnIndex));

                int chatSessionTokenColumnIndex = cursor.getColumnIndex("chatSessionToken");
                chatSessionItem.setCsToken(cursor.getString(chatSessionTokenColumnIndex));

                int lastMsgId = cursor.getColumnIndex("lastMsgId");
                chatSessionItem.setLastMsgId(cursor.getLong(lastMsgId));

                int lastUnreadMessage = cursor.getColumnIndex("lastUnreadMessage");
                chatSessionItem.setLastUnreadMsg(cursor.getString(lastUnreadMessage));


            } else {
                return null;
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return chatSessionItem;

    }

    /**
     * Status and send status are stored as text, for example status 0 becomes "0", and the content
     * type as its enum ordinal. The readers below turn that ordinal back with
     * MESSAGE_CONTENT_TYPE.values()[n], so reordering or removing enum constants changes the
     * meaning of rows already stored. Success is a returned row id above zero.
     */
    public static boolean insertMessage(Message msg) {

        Log.d(TAG, "inserting a new message to local db " + msg.getMsgId() + ", " + msg.getUid() + ", " + msg.getCsId() + ", " +
                msg.getMessage() + ", " + msg.getStatus() + ", " + msg.getTime() + ", " + msg.getContentType() + ", " + msg.getMessageDupid());

        long id = DBAdapter.getInstance().insertMessage(msg.getMsgId(), msg.getUid(), msg.getCsId(), msg.getMessage(), msg.getStatus() + "",
                msg.getSendStatus() + "", msg.getTime(), msg.getContentType().ordinal(), msg.getDrawKeyword(), msg.getDrawLanguage(),
                msg.getMessageData(), msg.getMessageDupid());
        return id > 0;

    }

    /**
     * Raw-field overload: the same status text is written as both status and send status, and the
     * draw keyword and language are extracted from fullJSON. If fullJSON is not valid JSON or
     * lacks a key, that value is stored as an empty string.
     */
    public static boolean insertMessage(long msgId, String uid, int csId, String message, String status, long time, int contentType, String fullJSON, String messageDupid) {
        Log.d(TAG, "message data " + msgId + ", " + uid + ", " + csId + ", " + message + ", " + status + ", " + "fullJSON=" + fullJSON + ", " + time + ", " + messageDupid);
        long id = DBAdapter.getInstance().insertMessage(msgId, uid, csId, message, status, status, time, contentType, getKeywordFromMessageJson(fullJSON),
                getLanguageFromMessageJson(fullJSON), fullJSON, messageDupid);
        return id > 0;
    }


    /**
     * Stores a user row from separate fields and reports success as a returned row id above zero.
     */
    public static boolean insertUser(String email, String name, String imagePath, String userJSON) {
        Log.d(TAG, "user data " + email + ", " + name + ", " + imagePath + ", " + userJSON);
        long id = DBAdapter.getInstance().insertUser(email, name, imagePath, userJSON);
        return id > 0;

    }

    /**
     * The image path is only logged; the photo token is what goes into DBAdapter as the third
     * argument, next to email, nickname and user JSON.
     */
    public static boolean insertUser(User userProfile) {
        Log.d(TAG, "user data userProfile " + userProfile.getEmail() + ", " + userProfile.getNickName() + ", "
                + userProfile.getImagePath() + ", " + userProfile.getUserJson());
        long id = DBAdapter.getInstance().insertUser(userProfile.getEmail(), userProfile.getNickName(), userProfile.getPhotoToken(), userProfile.getUserJson());
        return id > 0;

    }

    /**
     * Maps the first matching row: userId goes into the email field, name into the nickname, token
     * into the photo token and fullJSON into the user JSON. Returns null when nothing matches.
     */
    public static User getUserById(String userId) {
        User user = null;
        Cursor cursor = DBAdapter.getInstance().getUserById(userId);
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                user = new User();

                user.setEmail(cursor.getString(cursor.getColumnIndex("userId")));
                user.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                user.setPhotoToken(cursor.getString(cursor.getColumnIndex("token")));
                user.setUserJson(cursor.getString(cursor.getColumnIndex("fullJSON")));


            } else {
                return null;
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return user;
    }

    /**
     * Presence test built on getUserById, so it maps a whole row just to compare the result with
     * null.
     */
    public static boolean isUserInDb(String userId) {
        return getUserById(userId) != null ? true : false;
    }


    /**
     * A row alone is not enough: the user counts as complete only when its stored JSON passes
     * TaskUtils.isNotEmpty, so a row saved with only email, name and token returns false.
     */
    public static boolean isUserExistInDbWithFullInfo(String userId) {
        User user = getUserById(userId);
        if (user != null) {
            if (TaskUtils.isNotEmpty(user.getUserJson())) {
                Log.d(TAG, "isUserExistInDbWithFullInfo user.getUserJson()= " + user.getUserJson());
                return true;
            }
        }
        return false;
    }

    /**
     * Merges an incoming shout with the stored copy before updating: the stored like flag, hug
     * flag and approval status always replace the incoming ones, and each of the comment, like and
     * hug counters keeps the larger of the two values. For example stored likeCount 7 and incoming
     * 5 writes 7, while stored 3 and incoming 5 writes 5. An unknown id is inserted unchanged, and
     * any exception during merge or update returns false.
     */
    public static boolean insertOrUpdateShout(Shout shout) {

        if (isShoutIdExistInDB(shout.getId())) {
            Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shout.getId());
            try {
                if (cursorHasRows(cursor)) {
                    cursor.moveToFirst();
                    Shout prevShout = getShoutFrom(cursor);
                    shout.setIsLiked(prevShout.isLiked());
                    shout.setIsHugged(prevShout.isHugged());
                    shout.setApprovalStatus(prevShout.getApprovalStatus());

                    if (prevShout.getCommentCount() > shout.getCommentCount())
                        shout.setCommentCount(prevShout.getCommentCount());

                    if (prevShout.getLikeCount() > shout.getLikeCount())
                        shout.setLikeCount(prevShout.getLikeCount());

                    if (prevShout.getHugCount() > shout.getHugCount()) {
                        shout.setHugCount(prevShout.getHugCount());
                    }

                    // A zero gender filter is treated as not set, so it never overwrites a stored
                    // non-zero filter; a non-zero incoming filter wins.
                    if (shout.getGender_filter() == 0) {
                        shout.setGender_filter(prevShout.getGender_filter());
                    }
                }
                // The update runs even when the detail cursor came back empty, in which case the
                // incoming shout is written without any merge.
                return DBAdapter.getInstance().updateShoutDetail(shout);
            } catch (Exception ex) {
                return false;
            } finally {
                closeIfNotNull(cursor);
            }
        } else {
            Log.d(TAG, " --shout adding " + shout.getId());
            return DBAdapter.getInstance().insertShoutDetail(shout);
        }
    }

    /**
     * Writes the comment count directly, bypassing the keep-the-larger rule applied by
     * insertOrUpdateShout.
     */
    public static boolean updateShoutCommentNo(long shoutId, int commentCount) {
        return DBAdapter.getInstance().updateShoutCommentCount(shoutId, commentCount);
    }

    /**
     * Returns true only when a new id row was inserted together with its type, user id and
     * update-needed flag. For an id already stored it refreshes part of the detail through
     * updatePartialShoutDetail and returns false, so callers can tell a first sighting from a
     * repeat.
     */
    public static boolean insertShoutId(Shout shout, int shoutType) {

        if (isShoutIdNotExistInDB(shout.getId())) {
            DBAdapter.getInstance().insertShoutID(shoutType, shout.getId(), shout.getUserId(), shout.isRowUpdateNeeded(), shout);
            return true;
        } else {
            DBAdapter.getInstance().updatePartialShoutDetail(shout);
            return false;
        }
    }

    private static boolean isShoutIdNotExistInDB(long shoutId) {
        return !isShoutIdExistInDB(shoutId);
    }

    /**
     * Plain overwrite of the stored detail, without the merge done in insertOrUpdateShout.
     */
    public static boolean updateShout(Shout shout) {

        return DBAdapter.getInstance().updateShoutDetail(shout);
    }


    /**
     * Sets the per-row flag that isShoutRowUpdateNeeded later reads back from the updateNeeded
     * column.
     */
    public static boolean setRowUpdateNeeded(long shoutId, boolean needUpdate) {
        return DBAdapter.getInstance().setRowUpdateNeeded(shoutId, needUpdate);
    }


    /**
     * Loads regular and admin shouts, each list closing its own cursor, then splices admin shouts
     * into the regular list at indices 0, 4 and 8 in admin cursor order; at most three admin
     * shouts are used and any extra ones are dropped.
     */
    public static List<Shout> getShoutList(long lastShoutID) {

        Cursor shoutCursor = DBAdapter.getInstance().getAllShout(lastShoutID);

        // get the admin shout based on the criteria
        Cursor adminShoutCursor = DBAdapter.getInstance().getAllAdminShout(lastShoutID);

        List<Shout> shoutList = getShoutListFrom(shoutCursor);

        List<Shout> adminShoutList = getShoutListFrom(adminShoutCursor);


        // add admin shout accordingly
        int adminShoutPositions[] = {0, 4, 8};

        // Each insert shifts later items, so the positions apply to the list as it grows. With 10
        // regular and 3 admin shouts the admin ones end up at 0, 4 and 8 with three regular shouts
        // between each. With 2 regular shouts, admin 1 goes to 0, then position 4 exceeds size 3,
        // so admins 2 and 3 are appended to the end.
        for (int i = 0; i < adminShoutPositions.length && i < adminShoutList.size(); i++) {
            if (adminShoutPositions[i] < shoutList.size())
                shoutList.add(adminShoutPositions[i], adminShoutList.get(i));
            else
                shoutList.add(adminShoutList.get(i));
        }

        return shoutList;
    }

    /**
     * Counterpart of getFirst3AdminShoutList: this query leaves out those admin shouts, so a
     * caller combines both results to build one page.
     */
    public static List<Shout> getShoutListExcludindFirst3AdminShoutByCount(long lastShoutById, int lastShoutByTime,
                                                       int count, String email) {
        // get all the shout from now out except the first three admin shout based on the criteria
        Cursor shoutCursor = DBAdapter.getInstance().getAllShoutExcludingFirst3AdminByCount(
                lastShoutById, lastShoutByTime, count, email);

        return getShoutListFrom(shoutCursor);
    }

    /**
     * The count is converted to decimal text before reaching DBAdapter, for example 20 becomes
     * "20", while gender and the offset stay ints.
     */
    public static List<Shout> getShoutListExcludindFirst3AdminShoutByGenderPrefByCount(int gender, int lastShoutByCount, int count, String email) {
        // get all the shout from now out except the first three admin shout based on the criteria.
        // This also consider the gender preference
        Cursor shoutCursor = DBAdapter.getInstance().
                getAllShoutExcludingFirst3AdminByGenderPrefByCount(gender, lastShoutByCount, Integer.toString(count), email);

        return getShoutListFrom(shoutCursor);
    }

    public static List<Shout> getFirst3AdminShoutList(long lastShoutByCount) {
        // get the admin shout based on the criteria
        Cursor shoutCursor = DBAdapter.getInstance().getFirst3AdminShoutByCount(lastShoutByCount);
        return getShoutListFrom(shoutCursor);
    }

    /**
     * The gender preference is passed to DBAdapter as decimal text, for example 2 becomes "2".
     */
    public static List<Shout> getFirst3AdminShoutListByGenderPref(int genderPref) {
        Cursor shoutCursor = DBAdapter.getInstance().getFirst3AdminShoutByGenderPref(
                Integer.toString(genderPref));
        return getShoutListFrom(shoutCursor);
    }

    /**
     * Gender-filtered form of getShoutList with the same 0, 4, 8 admin splice. The current user's
     * email is passed only to the regular shout query; the admin query receives the gender
     * preference alone.
     */
    public static List<Shout> getShoutListFromGenderPref(int genderPref, String curUserEmail) {

        Cursor shoutCursor = DBAdapter.getInstance().getShoutByGenderPref(Integer.toString(genderPref), curUserEmail);
        Cursor adminShoutCursor = DBAdapter.getInstance().getAdminShoutByGenderPref(Integer.toString(genderPref));

        List<Shout> shoutList = getShoutListFrom(shoutCursor);

        List<Shout> adminShoutList = getShoutListFrom(adminShoutCursor);


        // add admin shout accordingly
        int adminShoutPositions[] = {0, 4, 8};

        for (int i = 0; i < adminShoutPositions.length && i < adminShoutList.size(); i++) {
            if (adminShoutPositions[i] < shoutList.size())
                shoutList.add(adminShoutPositions[i], adminShoutList.get(i));
            else
                shoutList.add(adminShoutList.get(i));
        }
        return shoutList;
    }

    /**
     * Admin shouts alone, mapped in cursor order without any splicing.
     */
    public static List<Shout> getAdminShoutList(long lastShoutID) {
        Cursor adminShoutCursor = DBAdapter.getInstance().getAllAdminShout(lastShoutID);
        return getShoutListFrom(adminShoutCursor);
    }

    /**
     * A start at or below zero is raised to 1, so -5 and 0 both query from 1, before the range
     * query runs.
     */
    public static List<Shout> getShoutListByRange(long startRange, int endRange) {
        if (startRange <= 0) {
            startRange = 1;
        }
        Log.d(TAG, "get ShoutList ByRange lastShoutID " + startRange);
        Cursor countshoutCursor = DBAdapter.getInstance().getShoutByRange(startRange, endRange);
        // dumpCursorToString walks every row for the log and then restores the cursor's previous
        // position, so getShoutListFrom still starts before the first row.
        Log.d(TAG, "get ShoutList ByRange cursor = " + DatabaseUtils.dumpCursorToString(countshoutCursor));
        return getShoutListFrom(countshoutCursor);
    }

    /**
     * All shouts for one email, mapped through getShoutFrom and closed by getShoutListFrom.
     */
    public static List<Shout> getShoutListByEmail(String email) {
        Cursor shoutCursor = DBAdapter.getInstance().getShoutByEmail(email);

        return getShoutListFrom(shoutCursor);

    }

    /**
     * Same mapping as getShoutListByEmail; the count is forwarded to DBAdapter unchanged.
     */
    public static List<Shout> getShoutListByEmailAndCounter(String email, int count) {
        Cursor shoutCursor = DBAdapter.getInstance().getShoutListByEmailAndCounter(email, count);

        return getShoutListFrom(shoutCursor);

    }

    /**
     * Maps the first row through getShoutFrom, which can itself read or insert friend profiles;
     * returns null when the id is unknown.
     */
    public static Shout getShoutDetailById(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shoutId);
        try {
            if (cursorHasRows(cursor)) {
                cursor.moveToFirst();
                return getShoutFrom(cursor);
            } else
                return null;
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * For non-admin callers the stored preference acts as a first-run marker: while it is 0 the
     * method stores 1 and returns 0 without querying, so the first call reports no last shout and
     * later calls return the shout_id read from DBAdapter.getLastShoutID. Admin callers always
     * query. A null context returns 0.
     */
    public static long getLastShoutID(Context context, boolean isAdmin) {
        if (context != null) {
            if (!isAdmin) {
                long lastShoutId=UserPreferences.getLastShoutId(context);
                if (lastShoutId==0) {
                    // This method only ever writes 1; afterwards it just checks that the
                    // preference is non-zero and never copies a database value into it.
                    UserPreferences.setLastShoutId(context,1L);
                    return 0;
                } else {
                    return getShoutIDFrom(DBAdapter.getInstance().getLastShoutID());
                }
            } else {
                return getShoutIDFrom(DBAdapter.getInstance().getLastShoutID());
            }
        }
        return 0;
    }
    /**
     * Returns the smallest shout id as decimal text, for example 17 becomes "17". A null context
     * or any exception gives "0", and so does an empty result, because getShoutIDFrom returns 0
     * for it.
     */
    public static String getMinShoutID(Context context) {
        if (context != null) {
            try{
                return Long.toString(getShoutIDFrom(DBAdapter.getInstance().getMinShoutID()));
            }catch (Exception e){
                return "0";
            }

        } else
            return "0";
    }


    /**
     * Reads shout_id from the first row and closes the cursor it was handed, so callers pass a
     * fresh DBAdapter cursor and must not reuse it. A null or empty cursor returns 0.
     */
    private static long getShoutIDFrom(Cursor cursor) {

        long shout_id = 0;
        try {
            if (cursorHasRows(cursor)) {
                cursor.moveToFirst();
                // getColumnIndexOrThrow throws when the column is absent; the catch prints that
                // and the method returns 0.
                int i = cursor.getColumnIndexOrThrow("shout_id");
                String str = "" + cursor.getLong(i);


                if (TaskUtils.isNotEmpty(str)) {
                    shout_id = cursor.getLong(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeIfNotNull(cursor);

        }

        return shout_id;
    }

    public static boolean deleteShoutBy(long shout_ID) {
        return DBAdapter.getInstance().deleteShoutById(shout_ID);
    }

    public static void deleteOldShouts() {
        DBAdapter.getInstance().deleteOldShout();
    }


    /**
     * Clears the whole shout table, where deleteOldShouts leaves the choice of rows to DBAdapter.
     */
    public static void deleteAllShout() {
        DBAdapter.getInstance().deleteShoutTable();
    }

    /**
     * Shared mapper for the shout lists: a fresh cursor starts before the first row, so moveToNext
     * visits each row once. Every row is mapped through getShoutFrom, the cursor is closed in the
     * finally, and a null or empty cursor yields an empty list.
     */
    private static List<Shout> getShoutListFrom(Cursor cursor) {
        List<Shout> shoutList = new ArrayList<Shout>();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {

                    shoutList.add(getShoutFrom(cursor));
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return shoutList;
    }

    /**
     * Presence test that insertOrUpdateShout and insertShoutId use to choose between insert and
     * update.
     */
    public static boolean isShoutIdExistInDB(long shoutId) {

        Cursor cursor = DBAdapter.getInstance().isShoutExist(shoutId);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * A row can exist with only its id; the detail counts as present only when
     * cursorHasShoutDetail accepts the row's date column.
     */
    public static boolean isShoutDetailExistInDB(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().getShoutDetailBy(shoutId);
        try {
            if (cursorHasRows(cursor)) {
                if (cursorHasShoutDetail(cursor)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Reads the updateNeeded flag written by setRowUpdateNeeded; no row means no update is needed.
     */
    public static boolean isShoutRowUpdateNeeded(long shoutId) {
        Cursor cursor = DBAdapter.getInstance().isShoutRowUpdateNeeded(shoutId);
        try {
            if (cursorHasRows(cursor)) {
                Log.d(TAG, "isShoutRowUpdateNeeded cursorHasRows");
                if (cursorNeededShoutUpdate(cursor)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                Log.d(TAG,"isShoutRowUpdateNeeded false");
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Moves to the first row itself, so the caller's cursor position does not matter. The date
     * value is turned into text and checked with TaskUtils.isNotEmpty; an exception while reading
     * the date is printed and gives false.
     */
    private static boolean cursorHasShoutDetail(Cursor cursor) {

        cursor.moveToFirst();
        Log.d(TAG, "cursorHasShoutDetail " +
                "cursor.getString usr id= " + cursor.getString(cursor.getColumnIndex("userId")));

        int i = cursor.getColumnIndex("date");
        try{
            String str = "" + cursor.getString(i);
            if (TaskUtils.isNotEmpty(str)) {
                Log.d(TAG, "cursorHasShoutDetail cursor.getString(i)= " + cursor.getString(i));
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
         e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves to the first row itself and treats only the exact value 1 as needing an update; 0 or
     * any other integer returns false.
     */
    private static boolean cursorNeededShoutUpdate(Cursor cursor) {
        cursor.moveToFirst();


        int shoutUpdateNeeded = cursor.getInt(cursor.getColumnIndex("updateNeeded"));
        try {
            if (shoutUpdateNeeded == 1) {
                Log.d(TAG, "cursorNeededShoutUpdate shoutUpdateNeeded= " + shoutUpdateNeeded);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Maps one shout row and attaches a User for display. For the logged-in user's own shout, the
     * picture link comes from LoggedInUser. For anyone else, a stored friend profile supplies the
     * nickname and picture token; when none is stored, the row's own values are saved as a new
     * friend profile, so reading a shout list can write to the database.
     */
    private static Shout getShoutFrom(Cursor cursor) {
        Shout shout = new Shout();

        long shout_id = cursor.getLong(cursor.getColumnIndex("shout_id"));
        String shout_text = cursor.getString(cursor.getColumnIndex("text"));
        String shoutimage_url = cursor.getString(cursor.getColumnIndex("imageUrl"));
        String shout_date = cursor.getString(cursor.getColumnIndex("date"));
        String user_id = cursor.getString(cursor.getColumnIndex("userId"));
        int like_count = cursor.getInt(cursor.getColumnIndex("likeCount"));
        int hug_count = cursor.getInt(cursor.getColumnIndex("hugCount"));
        int comment_count = cursor.getInt(cursor.getColumnIndex("commentCount"));
        int isLiked = cursor.getInt(cursor.getColumnIndex("isLiked"));
        int isHugged = cursor.getInt(cursor.getColumnIndex("isHugged"));
        String user_nn = cursor.getString(cursor.getColumnIndex("nn"));
        String user_pp_token = cursor.getString(cursor.getColumnIndex("userpptoken"));
        int approvalStatus = cursor.getInt(cursor.getColumnIndex("approvalStatus"));
        int shoutgenderfilter = cursor.getInt(cursor.getColumnIndex("shoutgenderfilter"));
        int shout_type = cursor.getInt(cursor.getColumnIndex("shoutType"));


        shout.setId(shout_id);
        shout.setText(shout_text);
        shout.setImageURL(shoutimage_url);
        shout.setUserId(user_id);
        shout.setPostTime(shout_date);
        shout.setLikeCount(like_count);
        shout.setHugCount(hug_count);
        shout.setCommentCount(comment_count);
        // Flags are stored as integers and only 1 maps to true; 0 or any other value is false.
        shout.setIsLiked(isLiked == 1 ? true : false);
        shout.setIsHugged(isHugged == 1 ? true : false);
        shout.setUser_nn(user_nn);
        shout.setUser_pp_token(user_pp_token);
        shout.setApprovalStatus(approvalStatus);
        shout.setGender_filter(shoutgenderfilter);
        shout.setShout_type(shout_type);

        User user = new User();
        user.setNickName(shout.getUser_nn());
        user.setEmail(shout.getUserId());
        // Exceptions during this profile enrichment are swallowed, so the shout is still returned
        // with whatever User fields were set before the failure, at least the nickname and email.
        try {
            if (TaskUtils.isLoggedInUserEmail(user.getEmail())) {
                // if own shout
                user.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
            } else {
                // if others shout

                // get info from database if exist
                if (isFriendProfileInserted(shout.getUserId())) {
                    // Stored friend-profile values replace the nickname and picture token that
                    // came with the shout row, both on the Shout and on its User.
                    shout.setUser_nn(getFriendProfileNN(shout.getUserId()));
                    user.setNickName(shout.getUser_nn());
                    shout.setUser_pp_token(getFriendProfilePToken(shout.getUserId()));
                } else {
                    // insert data in friend profile database
                    DBRequestHandler.insertFriendProfile(shout.getUserId(), shout.getUser_nn(), shout.getUser_pp_token(), "null", TaskUtils.getCurrentSystemTime());
                }
                // Runs in both branches, so the picture link is built from the friend profile's
                // token when one was stored and from the row's own token otherwise.
                user.setPhotoToken(shout.getUser_pp_token());
                user.setProfilePictureLink(ServerRequestHandler.getPictureLink(shout.getUser_pp_token()));
            }
        } catch (Exception ex) {

        }

        shout.setUserProfile(user);

        return shout;
    }


    /**
     * Passing null selects DBAdapter's unordered id query in the overload below.
     */
    public static List<Integer> getChatSessionIdList() {
        return getChatSessionIdList(null);
    }

    /**
     * Three-way Boolean: null uses getChatSessionsId() and true or false is forwarded to the
     * ordered overload. Returns csId values in cursor order; on an exception the ids read so far
     * are returned, possibly none.
     */
    public static List<Integer> getChatSessionIdList(Boolean orderByLastMessage) {
        List<Integer> idList = new ArrayList<Integer>();
        Cursor cursor = null;

        if (orderByLastMessage != null) {
            cursor = DBAdapter.getInstance().getChatSessionsId(orderByLastMessage);
        } else {
            cursor = DBAdapter.getInstance().getChatSessionsId();
        }

        if (cursor == null) {
            closeIfNotNull(cursor);
            return idList;
        }
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("csId"));
                    idList.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return idList;
    }


    /**
     * Builds the chat list with extra queries for each session: the last message time, shown as a
     * relative time when positive; the unread count for the logged-in user; and a preview line
     * from the last message id. true reads sessions from the time-ordered modified-session cursor,
     * while null or false uses getAllChatSessions. Each row opens up to four more cursors.
     */
    public static List<ChatSession> getChatSessionList(Context context, Boolean orderByLastMessage) {
        ChatSession chatSessionItem;
        List<ChatSession> chatSessionItems = new ArrayList<ChatSession>();
        Cursor sessionCursor = null;

        if (orderByLastMessage != null && orderByLastMessage == true) {
            sessionCursor = getAllChatSessionOrderByTimeDesc();
        } else {
            sessionCursor = getAllChatSession();
        }

        try {
            if (cursorHasRows(sessionCursor)) {
                while (sessionCursor.getCount() > 0 && (sessionCursor.moveToNext())) {
                    chatSessionItem = getChatSessionItem(context, sessionCursor);

                    long lastMessageLastTime = getLastMessageTime(chatSessionItem.getId());
                    String timeDiff;
                    Log.d(TAG, "last message time " + lastMessageLastTime);
                    // getLastMessageTime returns -1 when the session has no message row, so the
                    // relative time that getChatSessionItem built from the session's own date
                    // column is kept.
                    if (lastMessageLastTime > 0) {
                        timeDiff = TaskUtils.getTimeDifferenceFromNow(context, lastMessageLastTime);
                        chatSessionItem.setTime(timeDiff);
                    }
                    Log.d(TAG, "" + orderByLastMessage + ": getChatSessionList Name:" + chatSessionItem.getName() + ", CSID:" +
                            chatSessionItem.getId() + ", LastMsgId:" + chatSessionItem.getLastMsgId() + ", LastUnreadMsg:"
                            + chatSessionItem.getLastUnreadMsg() + ", Time:" + chatSessionItem.getTime());

                    int unreadMsgs = getChatSessionUnreadMessageCount(chatSessionItem.getId());
                    chatSessionItem.setUnreadMsgCount(unreadMsgs);

                    // 0 means no last message was found, and the stored lastUnreadMessage text
                    // then stays as the preview.
                    long lastMessageId = getLastMessageId(chatSessionItem.getId());
                    if (lastMessageId > 0) {
                        String lastUnreadMsg = "";
                        lastUnreadMsg = getMessageTextForChatList(lastMessageId, chatSessionItem.getName());

                        chatSessionItem.setLastUnreadMsg(lastUnreadMsg);
                    }


                    chatSessionItems.add(chatSessionItem);

                    Log.d(TAG, "" + orderByLastMessage + "check my app  after : getChatSessionList Name:" + chatSessionItem.getName() + ", CSID:" +
                            chatSessionItem.getId() + ", LastMsgId:" + chatSessionItem.getLastMsgId() + ", LastUnreadMsg:"
                            + chatSessionItem.getLastUnreadMsg() + ", Time:" + chatSessionItem.getTime());
                }
            }
        } finally {
            closeIfNotNull(sessionCursor);
        }
        return chatSessionItems;
    }


    /**
     * Single-query variant: the session cursor already carries senderId, lastMsgTime,
     * unreadMessageCount, lastMsgId and lastMsgContentType, so no per-session queries run. true
     * uses the time-ordered cursor, null or false the plain one.
     */
    public static List<ChatSession> getModifiedChatSessionList(Context context, Boolean orderByLastMessage) {
        ChatSession chatSessionItem;
        List<ChatSession> list = new ArrayList<ChatSession>();
        Cursor sessionCursor = null;

        if (orderByLastMessage != null && orderByLastMessage == true) {
            sessionCursor = getAllChatSessionOrderByTimeDesc();
        } else {
            sessionCursor = getAllChatSession();
        }

        try {
            if (cursorHasRows(sessionCursor)) {
                while (sessionCursor.getCount() > 0 && (sessionCursor.moveToNext())) {
                    chatSessionItem = getModifiedChatSessionItem(context, sessionCursor);
                    String senderUid = sessionCursor.getString(sessionCursor.getColumnIndex("senderId"));

                    // lastMsgTime is stored on the item even when 0; only the relative time string
                    // waits for a positive value.
                    long lastMsgTime = sessionCursor.getLong(sessionCursor.getColumnIndex("lastMsgTime"));
                    chatSessionItem.setLastMessageTime(lastMsgTime);
                    String timeDiff;
                    if (lastMsgTime > 0) {
                        timeDiff = TaskUtils.getTimeDifferenceFromNow(context, lastMsgTime);
                        chatSessionItem.setTime(timeDiff);
                    }

                    int unreadMsgCount = sessionCursor.getInt(sessionCursor.getColumnIndex("unreadMessageCount"));
                    chatSessionItem.setUnreadMsgCount(unreadMsgCount);

                    long lastMsgId = sessionCursor.getLong(sessionCursor.getColumnIndex("lastMsgId"));
                    // With a positive last message id, the preview is the session's
                    // lastUnreadMessage text unless the content type calls for a generated line
                    // such as a gift, image, drawing or correct guess.
                    if (lastMsgId > 0) {
                        String lastMsgText;
                        lastMsgText = chatSessionItem.getLastUnreadMsg();
                        int contentType = sessionCursor.getInt(sessionCursor.getColumnIndex("lastMsgContentType"));
                        lastMsgText = getModifiedMessageTextForChatList(context, lastMsgText, contentType, chatSessionItem.getName(), senderUid);
                        chatSessionItem.setLastUnreadMsg(lastMsgText);
                    }

                    // A session equal to one already listed, by ChatSession.equals, is not added;
                    // instead it is deleted from the local database by its csId, so building this
                    // list can remove rows.
                    if (!list.contains(chatSessionItem))
                        list.add(chatSessionItem);
                    else
                        deleteChatListFromLocalDb(chatSessionItem.getId());
                }
            }
        } finally {
            closeIfNotNull(sessionCursor);
        }

        return list;
    }

    /**
     * Loads every message of each session with getMessageListByCsId and treats the first message
     * of that list as the latest, taking its time, id and preview from it. Unread means status 0
     * over all of the session's messages. Duplicate sessions are dropped and deleted as in
     * getModifiedChatSessionList.
     */
    public static List<ChatSession> getNewChatSessionList(Context context, Boolean orderByLastMessage) {
        ChatSession chatSessionItem;
        List<ChatSession> idList = new ArrayList<ChatSession>();
        Cursor cursor = null;

        if (orderByLastMessage != null && orderByLastMessage == true) {
            cursor = getAllChatSessionOrderByTimeDesc();
        } else {
            cursor = getAllChatSession();
        }

        try {
            if (cursorHasRows(cursor)) {
                while (cursor.getCount() > 0 && (cursor.moveToNext())) {
                    chatSessionItem = getChatSessionItem(context, cursor);

                    List<Message> messageList = getMessageListByCsId(chatSessionItem.getId());
                    long lastMessageLastTime = 0;
                    long msgId = 0;
                    int unreadCount = 0;
                    // An empty message list leaves time, id and unread count at 0, so the blocks
                    // below keep the session's own values and set the unread count to 0.
                    if (messageList.size() > 0) {
                        lastMessageLastTime = messageList.get(0).getTime();
                        msgId = messageList.get(0).getMsgId();
                        unreadCount = getUnreadMessageCount(messageList);
                    }

                    String timeDiff;
                    // setLastMessageTime is only called here for a positive time, so a session
                    // without messages keeps the date value set by getChatSessionItem.
                    if (lastMessageLastTime > 0) {
                        timeDiff = TaskUtils.getTimeDifferenceFromNow(context, lastMessageLastTime);
                        chatSessionItem.setTime(timeDiff);
                        chatSessionItem.setLastMessageTime(lastMessageLastTime);
                    }

                    chatSessionItem.setUnreadMsgCount(unreadCount);

                    if (msgId > 0) {
                        String lastUnreadMsg = "";
                        lastUnreadMsg = getMessageTextForChatList(context, messageList.get(0), chatSessionItem.getName());

                        chatSessionItem.setLastUnreadMsg(lastUnreadMsg);
                    }

                    if (!idList.contains(chatSessionItem))
                        idList.add(chatSessionItem);
                    else
                        deleteChatListFromLocalDb(chatSessionItem.getId());
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return idList;
    }

    /**
     * Counts messages whose status is 0; statuses [0, 1, 0] give 2. The sender is not checked,
     * whereas getChatSessionUnreadMessageCount passes the logged-in user's code to DBAdapter.
     */
    public static int getUnreadMessageCount(List<Message> messageList) {
        int count = 0;
        for (Message message : messageList) {
            if (message.getStatus() == 0) count++;
        }
        return count;
    }

    /**
     * Turns a content-type ordinal into a chat-list preview line. A message counts as sent by the
     * user when senderUid equals the logged-in profile's qrcode; with no profile, every gift,
     * image or drawing reads as received. Gift lines come from string resources and the others are
     * built in code; any other type returns the given text unchanged.
     */
    private static String getModifiedMessageTextForChatList(Context context, String text, int contentType, String name, String senderUid) {
        // contentType must be a valid ordinal of MESSAGE_CONTENT_TYPE; an out-of-range value
        // throws ArrayIndexOutOfBoundsException before any text is chosen.
        if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.GIFT) {
            if (LoggedInUser.getInstance().getUserProfile(context) != null
                    && TaskUtils.isEqual(senderUid, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                // String.replace substitutes every occurrence of the placeholder resource text
                // with the session name.
                String str = context.getString(R.string.sent_user_gift);
                str = str.replace(context.getString(R.string.user_name_placeholder), name);
                return str;
            } else {
                String str = context.getString(R.string.receive_gift);
                str = str.replace(context.getString(R.string.user_name_placeholder), name);
                return str;
            }
        } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.IMAGE) {
            if (LoggedInUser.getInstance().getUserProfile(context) != null
                    && TaskUtils.isEqual(senderUid, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                String str = "You sent " + name + " a photo.";
                return str;
            } else {
                String str = name + " sent you a photo.";
                return str;
            }
        } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            if (LoggedInUser.getInstance().getUserProfile(context) != null
                    && TaskUtils.isEqual(senderUid, LoggedInUser.getInstance().getUserProfile(context).getQrcode())) {
                String str = "You have invited " + name + " play a game.";
                return str;
            } else {
                String str = name + " invited you play a game.";
                return str;
            }
        } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
            // The correct-guess line has no sender check, so both participants see the same
            // wording.
            String str = "You guessed " + name + "'s drawing.";
            return str;
        }

        return text;
    }


    /**
     * Same previews as getModifiedMessageTextForChatList, but read from a Message: its uid is
     * trimmed and compared with LoggedInUser.getUserQRCode(), so it must be non-null for gift,
     * image and drawing messages. Content types without a case fall through to the message text.
     */
    public static String getMessageTextForChatList(Context context, Message message, String name) {
        String text = message.getMessage();
        switch (message.getContentType()) {
            case GIFT:
                // Trimming lets a uid with stray spaces still match the logged-in user's code.
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    String str = context.getString(R.string.sent_user_gift);
                    str = str.replace(context.getString(R.string.user_name_placeholder), name);
                    return str;
                } else {
                    String str = context.getString(R.string.receive_gift);
                    str = str.replace(context.getString(R.string.user_name_placeholder), name);
                    return str;
                }
            case IMAGE:
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    String str = "You sent " + name + " a photo.";
                    return str;
                } else {
                    String str = name + " sent you a photo.";
                    return str;
                }
            case DRAWING:
                if (TaskUtils.isEqual(message.getUid().trim(), LoggedInUser.getInstance().getUserQRCode())) {
                    String str = "You have invited " + name + " play a game.";
                    return str;
                } else {
                    String str = name + " invited you play a game.";
                    return str;
                }
            case DRAW_GAME_CORRECT_GUESS:
                String str = "You guessed " + name + "'s drawing.";
                return str;
        }

        return text;
    }


    /**
     * Paged form of getChatSessionList: DBAdapter returns the sessions selected by offset and
     * count from its time-ordered query, and each gets the same per-session time, unread-count and
     * preview queries. No duplicate check is made here.
     */
    public static List<ChatSession> getChatSessionListByCount(Context context, int offset, int count) {
        ChatSession chatSessionItem;
        List<ChatSession> idList = new ArrayList<ChatSession>();
        Cursor cursor = null;

        cursor = getAllChatSessionOrderByTimeDescLimitElement(offset, count);
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.getCount() > 0 && (cursor.moveToNext())) {
                    chatSessionItem = getChatSessionItem(context, cursor);

                    long lastMessageLastTime = getLastMessageTime(chatSessionItem.getId());
                    String timeDiff;

                    if (lastMessageLastTime > 0) {
                        timeDiff = TaskUtils.getTimeDifferenceFromNow(context, lastMessageLastTime);
                        chatSessionItem.setTime(timeDiff);
                    }

                    int unreadMsgs = getChatSessionUnreadMessageCount(chatSessionItem.getId());
                    chatSessionItem.setUnreadMsgCount(unreadMsgs);

                    long lastMessageId = getLastMessageId(chatSessionItem.getId());

                    if (lastMessageId > 0) {
                        String lastUnreadMsg = "";
                        lastUnreadMsg = getMessageTextForChatList(lastMessageId, chatSessionItem.getName());

                        chatSessionItem.setLastUnreadMsg(lastUnreadMsg);
                    }

                    idList.add(chatSessionItem);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return idList;
    }


    /**
     * Returns the date column from the first row of DBAdapter.getLastMessage(csId), or -1 when
     * there is none; callers treat only positive values as a real time.
     */
    public static long getLastMessageTime(int csId) {

        Cursor cursor = getLastMessage(csId);
        try {
            if (cursorHasRows(cursor)) {
                if (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("date"));
                    Log.d(TAG, "getLastMessageTime CSID=" + csId + ", Last Message Time= " + time);
                    return time;
                }
            }
            return -1;
        } finally {
            closeIfNotNull(cursor);

        }
    }

    /**
     * Returns the raw cursor; the caller must close it.
     */
    public static Cursor getLastMessage(int csId) {
        return DBAdapter.getInstance().getLastMessage(csId);
    }

    /**
     * Maps the first row through getMessageFromCursor and returns null when the cursor is null or
     * empty.
     */
    public static Message getLastMessage() {
        Cursor cursor = DBAdapter.getInstance().getLastMessage();
        Message message = null;
        if (cursorHasRows(cursor)) {
            cursor.moveToFirst();
            message = DBRequestHandler.getMessageFromCursor(cursor);
        }
        return message;
    }

    /**
     * Same mapping for the last message belonging to the user with the given code; null when there
     * is none.
     */
    public static Message getOtherUserLastMessage(String userQRC) {
        Cursor cursor = DBAdapter.getInstance().getOtherUserLastMessage(userQRC);
        Message message = null;
        if (cursorHasRows(cursor)) {
            cursor.moveToFirst();
            message = DBRequestHandler.getMessageFromCursor(cursor);
        }
        return message;
    }

    /**
     * Light mapping used for chat-list summaries: only id, date, status, content, content type and
     * sender are read. Rows come in DBAdapter's order, which getNewChatSessionList relies on for
     * the first element.
     */
    public static List<Message> getMessageListByCsId(int columnVal) {
        Cursor cursor = DBAdapter.getInstance().getMessageListByCsId(columnVal);
        List<Message> messageList = new ArrayList<Message>();

        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    Message msg = new Message();
                    int columnIndex = cursor.getColumnIndex("messageId");
                    msg.setMsgId(cursor.getLong(columnIndex));

                    columnIndex = cursor.getColumnIndex("date");
                    msg.setTime(cursor.getLong(columnIndex));

                    columnIndex = cursor.getColumnIndex("status");
                    msg.setStatus(cursor.getInt(columnIndex));

                    columnIndex = cursor.getColumnIndex("messageContent");
                    // A null messageContent becomes an empty string, so callers can use the text
                    // without a null check.
                    if (!cursor.isNull(columnIndex))
                        msg.setMessage(cursor.getString(columnIndex));
                    else
                        msg.setMessage("");

                    columnIndex = cursor.getColumnIndex("contentType");
                    int contentType = cursor.getInt(columnIndex);

                    // The stored int is an ordinal index into MESSAGE_CONTENT_TYPE.values(); a
                    // value outside the enum throws here.
                    msg.setContentType(Message.MESSAGE_CONTENT_TYPE.values()[contentType]);

                    columnIndex = cursor.getColumnIndex("senderId");
                    msg.setUid(cursor.getString(columnIndex));

                    messageList.add(msg);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return messageList;
    }


    /**
     * Reads lastMsgId from the first row; 0 when there is no row.
     */
    public static long getLastMessageIDFromChatSessions() {
        long lastMessageID = 0l;
        Cursor cursor = DBAdapter.getInstance().getLastMessageIDFromChatSessions();
        if (cursorHasRows(cursor)) {
            cursor.moveToFirst();
            lastMessageID = getMessageIDFromCursor(cursor);
        }
        return lastMessageID;

    }

    private static long getMessageIDFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("lastMsgId"));
    }

    /**
     * Returns DBAdapter's getModifiedChatSessionsOrderByTimeDesc cursor, the one whose senderId,
     * lastMsgTime, unreadMessageCount and lastMsgContentType columns getModifiedChatSessionList
     * reads.
     */
    private static Cursor getAllChatSessionOrderByTimeDesc() {
        return DBAdapter.getInstance().getModifiedChatSessionsOrderByTimeDesc();
    }

    private static Cursor getAllChatSessionOrderByTimeDescLimitElement(int offset, int count) {
        return DBAdapter.getInstance().getChatSessionsOrderByTimeDescLimitElements(offset, count);
    }


    /**
     * Returns the messageContent of the first row, or an empty string when no message has this id.
     */
    private static String getMessageText(long id) {

        Cursor cursor = DBAdapter.getInstance().getMessage(id);
        String text = "";
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                int index = cursor.getColumnIndex("messageContent");
                text = cursor.getString(index);
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return text;
    }

    /**
     * Looks the message up by id and builds the preview line. Gift text is written in code here,
     * while the other two preview builders take it from string resources. The sender column is
     * trimmed before comparison, so it must be non-null for gift, image and drawing rows.
     */
    private static String getMessageTextForChatList(long id, String name) {
        Cursor cursor = DBAdapter.getInstance().getMessage(id);
        String text = "";
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                int index = cursor.getColumnIndex("contentType");
                int contentType = cursor.getInt(index);
                if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.GIFT) {
                    int columnIndex = cursor.getColumnIndex("senderId");
                    String sender = cursor.getString(columnIndex);
                    // Compares against LoggedInUser.getUserQRCode(), the same code
                    // getChatSessionUnreadMessageCount sends to DBAdapter.
                    if (TaskUtils.isEqual(sender.trim(), LoggedInUser.getInstance().getUserQRCode())) {
                        String str = "You sent " + name + " a gift.";
                        return str;
                    } else {
                        String str = name + " sent you a gift.";
                        return str;
                    }

                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.IMAGE) {
                    int columnIndex = cursor.getColumnIndex("senderId");
                    String sender = cursor.getString(columnIndex);
                    if (TaskUtils.isEqual(sender.trim(), LoggedInUser.getInstance().getUserQRCode())) {
                        String str = "You sent " + name + " a photo.";
                        return str;
                    } else {
                        String str = name + " sent you a photo.";
                        return str;
                    }
                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                    int columnIndex = cursor.getColumnIndex("senderId");
                    String sender = cursor.getString(columnIndex);
                    if (TaskUtils.isEqual(sender.trim(), LoggedInUser.getInstance().getUserQRCode())) {
                        String str = "You have invited " + name + " play a game.";
                        return str;
                    } else {
                        String str = name + " invited you play a game.";
                        return str;
                    }

                } else if (Message.MESSAGE_CONTENT_TYPE.values()[contentType] == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
                    String str = "You guessed " + name + "'s drawing.";
                    return str;
                }

                // Reached only for content types with no generated line; the stored message text
                // becomes the preview.
                int messageTextColumnIndex = cursor.getColumnIndex("messageContent");
                text = cursor.getString(messageTextColumnIndex);
            }
        } finally {
            closeIfNotNull(cursor);
        }

        return text;
    }


    /**
     * Full mapping of one session's messages through addMessagesIntoList in DBAdapter's order. A
     * null cursor gives an empty list, and an exception partway through returns the messages
     * mapped before it.
     */
    public static List<Message> getMessageList(int csId) {
        List<Message> messageList = new ArrayList<Message>();

        Cursor cursor = getMessages(csId);

        if (cursor == null) {
            closeIfNotNull(cursor);
            return messageList;
        }

        try {

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DBRequestHandler.addMessagesIntoList(messageList, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return messageList;
    }

    /**
     * Same full mapping as getMessageList, over every message in the table.
     */
    public static List<Message> getAllMessageList() {
        List<Message> messageList = new ArrayList<Message>();

        Cursor cursor = getAllMessages();

        if (cursor == null) {
            closeIfNotNull(cursor);
            return messageList;
        }

        try {

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DBRequestHandler.addMessagesIntoList(messageList, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return messageList;
    }

    /**
     * Maps a session row into a ChatSession. The date column becomes the relative time string
     * through TaskUtils.getTimeDifferenceFromNow and is also kept as the raw last message time.
     */
    private static ChatSession getChatSessionItem(Context context, Cursor cursor) {
        ChatSession item = null;

        int index = cursor.getColumnIndex("date");
        long lastReceivedMessageTimeInSecond = cursor.getLong(index);
        String lastReceivedMessageTime = TaskUtils.getTimeDifferenceFromNow(context, lastReceivedMessageTimeInSecond);
        Log.d(TAG, cursor.getString(cursor.getColumnIndex("name"))
                + " ,lastReceivedMessageTime= " + lastReceivedMessageTime);

        // Commas in the name become spaces, so "Ann,Bob" becomes "Ann Bob"; a null name throws
        // from replace.
        item = new ChatSession(cursor.getLong(cursor.getColumnIndex("lastMsgId")),
                cursor.getInt(cursor.getColumnIndex("csId")),
                cursor.getString(cursor.getColumnIndex("name")).replace(',', ' '),
                cursor.getString(cursor.getColumnIndex("lastUnreadMessage")),
                lastReceivedMessageTime,
                cursor.getString(cursor.getColumnIndex("membersId")),
                cursor.getString(cursor.getColumnIndex("chatSessionToken")));

        // Stores the raw date value next to the formatted string, so the item carries both a
        // display time and a numeric time.
        item.setLastMessageTime(cursor.getLong(cursor.getColumnIndex("date")));
        return item;
    }


    /**
     * Same constructor mapping as getChatSessionItem, without logging and without setting the raw
     * last message time, which getModifiedChatSessionList fills from lastMsgTime instead.
     */
    private static ChatSession getModifiedChatSessionItem(Context context, Cursor cursor) {
        ChatSession item = null;

        int index = cursor.getColumnIndex("date");
        long lastReceivedMessageTimeInSecond = cursor.getLong(index);
        String lastReceivedMessageTime = TaskUtils.getTimeDifferenceFromNow(context, lastReceivedMessageTimeInSecond);

        item = new ChatSession(cursor.getLong(cursor.getColumnIndex("lastMsgId")),
                cursor.getInt(cursor.getColumnIndex("csId")),
                cursor.getString(cursor.getColumnIndex("name")).replace(',', ' '),
                cursor.getString(cursor.getColumnIndex("lastUnreadMessage")),
                lastReceivedMessageTime,
                cursor.getString(cursor.getColumnIndex("membersId")),
                cursor.getString(cursor.getColumnIndex("chatSessionToken")));

        return item;
    }

    /**
     * Maps a full message row and appends it to the given list, reading status, send status,
     * content-type ordinal and messageDupid as well as the content and sender.
     */
    private static void addMessagesIntoList(List<Message> array, Cursor cursor) {
        Log.d(TAG, cursor.getInt(cursor.getColumnIndex("csId"))
                + " ,CDID= " + cursor.getInt(cursor.getColumnIndex("csId"))
                + " ,Sender= " + cursor.getString(cursor.getColumnIndex("senderId"))
                + " ,Message ID= " + cursor.getLong(cursor.getColumnIndex("messageId"))
                + " ,Message= " + cursor.getString(cursor.getColumnIndex("messageContent"))
                + " ,Time= " + cursor.getLong(cursor.getColumnIndex("date"))
        );

        String oneMessageJson = cursor.getString(cursor.getColumnIndex("fullJSON"));

        Log.d(TAG, "addMessagesIntoList oneMessageJson = " + oneMessageJson);

        String keyword, language;
        // When fullJSON is non-empty, keyword and language come only from the JSON, and a missing
        // key yields an empty string rather than the column value; the keyword and language
        // columns are read only when the JSON is empty.
        if (TaskUtils.isNotEmpty(oneMessageJson)) {
            keyword = getKeywordFromMessageJson(oneMessageJson);
            language = getLanguageFromMessageJson(oneMessageJson);
        } else {
            keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            language = cursor.getString(cursor.getColumnIndex("language"));
        }

        Message item = new Message(
                cursor.getString(cursor.getColumnIndex("messageContent")),
                cursor.getLong(cursor.getColumnIndex("date")),
                cursor.getString(cursor.getColumnIndex("senderId")),
                cursor.getInt(cursor.getColumnIndex("csId")),
                cursor.getString(cursor.getColumnIndex("fullJSON")),
                cursor.getLong(cursor.getColumnIndex("messageId")),
                cursor.getInt(cursor.getColumnIndex("status")),
                cursor.getInt(cursor.getColumnIndex("sendStatus")),
                Message.MESSAGE_CONTENT_TYPE.values()[cursor.getInt(cursor.getColumnIndex("contentType"))],
                keyword,
                language,
                cursor.getString(cursor.getColumnIndex("messageDupid"))
        );
        array.add(item);
    }


    /**
     * Returns the keyword value as a string, or an empty string when the text is not valid JSON or
     * has no keyword key, since org.json reports both as JSONException.
     */
    private static String getKeywordFromMessageJson(String oneMessageJson) {
        JSONObject jsonObject;
        String keyword = "";
        try {
            jsonObject = new JSONObject(oneMessageJson);
            keyword = jsonObject.getString("keyword");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyword;
    }


    /**
     * Returns the language value as a string, with the same empty-string fallback as
     * getKeywordFromMessageJson.
     */
    private static String getLanguageFromMessageJson(String oneMessageJson) {
        JSONObject jsonObject;
        String lang = "";
        try {
            jsonObject = new JSONObject(oneMessageJson);
            lang = jsonObject.getString("language");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lang;
    }

    /**
     * Passes the session id together with the logged-in user's code and reads the count from the
     * first column of the first row; no row or any exception gives 0.
     */
    private static int getChatSessionUnreadMessageCount(Integer chatSessionId) {
        int unreadCount = 0;

        String email = LoggedInUser.getInstance().getUserQRCode();
        Log.d(TAG, "user email " + email + " id " + chatSessionId);
        Cursor cursor = DBAdapter.getInstance().getChatSessionUnreadMessageCount(chatSessionId, email);
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                unreadCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return unreadCount;
    }

    /**
     * Total across all sessions, read from the first column of the first row; 0 when there is no
     * row or on error.
     */
    public static int getTotalUnreadMessageCount() {
        int unreadCount = 0;

        Cursor cursor = DBAdapter.getInstance().getTotalUnreadMessageCount();
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                unreadCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }
        return unreadCount;
    }

    /**
     * Row test used throughout this class: a null cursor, or one whose getCount throws, counts as
     * having no rows. It never moves the cursor, so callers still need moveToNext or moveToFirst
     * to reach row 0.
     */
    private static boolean cursorHasRows(Cursor cursor) {
        if (cursor == null) return false;

        try {
            return cursor.getCount() > 0;
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Reads the first column of the first row; 0 when there is none, which the chat list builders
     * take as no last message.
     */
    public static long getLastMessageId(int csId) {

        Cursor cursor = DBAdapter.getInstance().getLastMessageId(csId);
        long msgId = 0;
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {

                msgId = cursor.getLong(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return msgId;
    }

    /**
     * Reads the first column of the first row as an int; 0 when there is no row or on error.
     */
    public static int getChatSessionLastUnreadMessageId(int csId) {

        Cursor cursor = DBAdapter.getInstance().getChatSessionLastUnreadMessageId(csId);
        int msgId = 0;
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {

                msgId = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeIfNotNull(cursor);
        }

        return msgId;
    }

    /**
     * The cursor is closed before returning.
     */
    public static boolean messageAlreadyExist(long messageId) {
        boolean exist = false;
        Cursor cursor = DBAdapter.getInstance().isMessageIdExist(messageId);
        try {
            // Any returned row at all means the message id is already stored.
            if (cursorHasRows(cursor)) exist = true;
        } finally {
            closeIfNotNull(cursor);
        }

        return exist;
    }

    /**
     * True when DBAdapter.updateMessageStatus returns a positive value.
     */
    public static boolean updateMessageStatus(int msgId, int sendStatus, int msgStatus) {
        boolean success = false;
        if (DBAdapter.getInstance().updateMessageStatus(msgId, sendStatus, msgStatus) > 0) success = true;
        return success;
    }

    /**
     * Marks messages as seen for one session and uid; true when DBAdapter returns a positive
     * value.
     */
    public static boolean updateMessageStatusesToSeen(int csId, String uid) {
        boolean success = false;
        if (DBAdapter.getInstance().updateMessageStatusToSeen(csId, uid) > 0) success = true;
        return success;
    }

    /**
     * Joins the ids into bracketed comma-separated text: ids 5, 7 and 9 give "(5,7,9)" and an
     * empty list gives "()". DBAdapter receives that text as is.
     */
    public static void updateMessageStatusesToSeen(List<Message> messageIds) {
        String msgIds = "";
        boolean first = true;
        for (Message msg : messageIds) {
            msgIds += (first ? "" : ",") + msg.getMsgId();
            first = false;
        }
        // The parentheses are added after the loop, so a single id still becomes "(5)".
        msgIds = "(" + msgIds + ")";
        DBAdapter.getInstance().updateMessageStatusToSeen(msgIds);
    }


    public static void clearDatabase() {
        DBAdapter.getInstance().deleteAndCreateAllTable();
    }

    /**
     * Presence test by message time across all sessions; the overload below narrows it to one
     * session.
     */
    public static boolean messageAlreadyExistCheckByTime(long messageTime) {
        Cursor cursor = DBAdapter.getInstance().messageAlreadyExistCheckByTime(messageTime);
        try {

            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }


        } finally {
            closeIfNotNull(cursor);
        }
    }


    /**
     * Same presence test limited to one session id and the given time.
     */
    public static boolean messageAlreadyExistCheckByTime(int csId, long messageTime) {
        Cursor cursor = DBAdapter.getInstance().messageAlreadyExistCheckByTime(csId, messageTime);
        try {

            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }


    /**
     * Partial mapping: only csId, message id and date are set, enough to identify a stored
     * message; null when no row matches.
     */
    public static Message getMessageByTime(int chatSessionId, long msgTime) {
        Message message = null;
        Cursor cursor = DBAdapter.getInstance().getMessageByTime(chatSessionId, msgTime);
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {

                message = new Message();
                int columnIndex = cursor.getColumnIndex("csId");
                message.setCsId(cursor.getInt(columnIndex));

                columnIndex = cursor.getColumnIndex("messageId");
                message.setMsgId(cursor.getLong(columnIndex));

                columnIndex = cursor.getColumnIndex("date");
                message.setTime(cursor.getLong(columnIndex));

            } else {
                return null;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return message;
    }


    /**
     * Swaps one message id for another; true when DBAdapter returns a positive value.
     */
    public static boolean updateMessageId(long previousMessageID, long newMessageId) {
        boolean success = false;
        if (DBAdapter.getInstance().updateMessageId(previousMessageID, newMessageId) > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Changes id, status and time in one DBAdapter call; true when it returns a positive value.
     */
    public static boolean updateMessageIdAndStatusAndTime(long previousMessageID, long newMessageId, int status, long messageTime) {
        Log.i(TAG, "message updating: " + previousMessageID + ", " + newMessageId + ", " + status);
        boolean success = false;
        if (DBAdapter.getInstance().updateMessageIdAndStatusAndTime(previousMessageID, newMessageId, status, messageTime) > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Replaces the stored content text for one message id; true when DBAdapter returns a positive
     * value.
     */
    public static boolean updateMessageContent(long messageID, String messageContent) {
        Log.i(TAG, "message updateMessageContent: " + messageID + ", " + messageContent);
        boolean success = false;
        if (DBAdapter.getInstance().updateMessageContent(messageID, messageContent) > 0) {
            success = true;
        }
        return success;
    }


    /**
     * Maps every row of DBAdapter's undelivered-message query through getMessageFromCursor; an
     * empty or null cursor gives an empty list.
     */
    public static List<Message> getPendingMessages() {
        List<Message> list = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getUndeliveredMessages();

        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    list.add(getMessageFromCursor(cursor));
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }


        return list;
    }

    /**
     * Maps a full message row for resending. Uid, status and send status are not read here, so
     * they stay at whatever a new Message holds.
     */
    private static Message getMessageFromCursor(Cursor cursor) {
        Message messageData = new Message();
        // The stored id is copied into both the temporary id and the real id, so the message keeps
        // its current local id on both fields.
        messageData.setTempMessageId(cursor.getLong(cursor.getColumnIndex("messageId")));
        messageData.setMsgId(cursor.getLong(cursor.getColumnIndex("messageId")));
        messageData.setCsId(cursor.getInt(cursor.getColumnIndex("csId")));
        messageData.setMessageData(cursor.getString(cursor.getColumnIndex("fullJSON")));
        messageData.setDrawKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        messageData.setDrawLanguage(cursor.getString(cursor.getColumnIndex("language")));
        messageData.setMessage(cursor.getString(cursor.getColumnIndex("messageContent")));

        int contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
        messageData.setContentType(Message.MESSAGE_CONTENT_TYPE.values()[contentType]);
        messageData.setTime(cursor.getLong(cursor.getColumnIndex("date")));
        messageData.setMssageDupid(cursor.getString(cursor.getColumnIndex("messageDupid")));
        return messageData;
    }


    /**
     * Emptiness test matching isEmptyChatSessionTable, except that a failing getCount is absorbed
     * by cursorHasRows instead of being printed.
     */
    public static boolean chatSessionIsEmpty() {
        Cursor cursor = DBAdapter.getInstance().getAllChatSessions();
        try {
            return !cursorHasRows(cursor);
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Reads the message's csId before deleting, because the row is gone afterwards, then asks
     * DBAdapter to update that session. A missing row or csId 0 skips that update, and the return
     * value reflects only the delete.
     */
    public static boolean deleteMessage(long messageId) {

        long csId = 0;
        Cursor cursor = DBAdapter.getInstance().getMessage(messageId);
        try {
            if (cursor.moveToNext()) {
                csId = cursor.getLong(cursor.getColumnIndex("csId"));
            }
        } finally {
            closeIfNotNull(cursor);
        }

        boolean msgDeleted;
        msgDeleted = DBAdapter.getInstance().deleteMessage(messageId);
        if (csId > 0) {
            DBAdapter.getInstance().updatechatsessionAfterMessageDeletion(csId);
        }
        return msgDeleted;
    }

    /**
     * Stamps the push row with TaskUtils.getCurrentSystemTime() when it is stored.
     */
    public static boolean insertPushNotification(int csId, String email, String fullJSON) {
        return DBAdapter.getInstance().insertPush(csId, email, fullJSON, TaskUtils.getCurrentSystemTime());
    }

    /**
     * Any push row for this email counts as already pushed.
     */
    private static boolean isAlreadyPushed(String email) {
        Cursor cursor = DBAdapter.getInstance().getUserFromPushTable(email);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Total push notifications, read from the first column of the first row; 0 when there is none.
     */
    public static int getNumberOfPushNotification() {
        int count = 0;
        Cursor cursor = DBAdapter.getInstance().getTotalNumberOfPushNotification();
        try {
            if (cursorHasRows(cursor) && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return count;
    }

    /**
     * Counts the rows returned rather than reading a count column; 0 for a null or empty cursor.
     */
    public static int getNumberOfPushNotifier() {
        int count = 0;
        Cursor cursor = DBAdapter.getInstance().getTotalNumberOfPushNotifier();
        try {
            if (cursorHasRows(cursor)) {
                count = cursor.getCount();
            }
        } finally {
            closeIfNotNull(cursor);
        }


        return count;
    }


    public static boolean removePushNotification(int csId) {
        return DBAdapter.getInstance().deletePush(csId);
    }

    public static boolean removeAllPushNotification() {
        return DBAdapter.getInstance().deleteAllPush();
    }

    /**
     * Clears messages, then chat sessions, then push rows; shouts, users and friend profiles are
     * left as they are.
     */
    public static void clearChatHistory() {
        DBAdapter.getInstance().deleteMessageTable();
        DBAdapter.getInstance().deleteChatSessionTable();
        DBAdapter.getInstance().deleteAllPush();
    }

    /**
     * Removes chat sessions whose last message is more than three days old, together with their
     * messages. Sessions come from getModifiedChatSessionList, which may itself delete duplicate
     * sessions, and DBAdapter's list of empty sessions is removed before the old ones. A session
     * last active four days ago is removed, while one from two days ago is kept.
     */
    public static void deleteMessageThatsOlderthenThreeDays(Context context) {
        List<ChatSession> list = getModifiedChatSessionList(context, false);
        List<Integer> oldConversationList = new ArrayList<Integer>();


        // Calendar.add with DATE and -3 steps back three calendar days in local time while keeping
        // the time of day; getTimeInMillis then gives the cut-off in epoch milliseconds.
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DATE, -3);
        long timeDifference = currentDate.getTimeInMillis();

        for (ChatSession chatSessionItem : list) {
            // Only strictly older sessions qualify; a session whose last message time is 0 is
            // below any cut-off and is removed as well.
            if (chatSessionItem.getLastMessageTime() < timeDifference) {
                oldConversationList.add(chatSessionItem.getId());
            }

        }


        // Runs whether or not any old session was found.
        deleteEmptyMessageChatList(DBAdapter.getInstance().getAllEmptyChatSessionList());

        // TaskUtils converts the boxed ids into an int array for deleteOldConversation.
        int[] oldConversationCsIds = TaskUtils.convertListToIntegerArray(oldConversationList);

        deleteOldConversation(oldConversationCsIds);

    }

    /**
     * Formats the ids as bracketed text, for example 3 and 8 give "(3,8)", for
     * DBAdapter.deleteEmptychatSessionData; an empty array produces "()".
     */
    public static void deleteEmptyMessageChatList(int[] chatSessionIdList) {
        String csIds = "";
        boolean first = true;
        for (int id : chatSessionIdList) {
            csIds += (first ? "" : ",") + id;
            first = false;
        }
        csIds = "(" + csIds + ")";
        DBAdapter.getInstance().deleteEmptychatSessionData(csIds);
    }

    /**
     * Returns early for an empty array, so no "()" text reaches DBAdapter from this path.
     */
    public static void deleteOldConversation(int[] chatSessionIdList) {
        if (chatSessionIdList.length == 0) return;

        deleteChatListFromLocalDb(chatSessionIdList);
    }

    /**
     * Single-id form "(id)": only the session rows are removed through deleteChatSessionList;
     * deleteAllMessagesByCSid is not called here.
     */
    private static void deleteChatListFromLocalDb(int chatSessionId) {
        String csIds = "(" + chatSessionId + ")";
        DBAdapter.getInstance().deleteChatSessionList(csIds);
    }

    /**
     * Deletes each session's messages while building the id text, for example "(1,2,3)", then
     * removes all of those sessions in one call.
     */
    private static void deleteChatListFromLocalDb(int[] chatSessionIdList) {
        String csIds = "";
        boolean first = true;
        for (int id : chatSessionIdList) {
            csIds += (first ? "" : ",") + id;
            first = false;

            // if chat session will be deleted then messages related to this chat session will be deleted too
            DBAdapter.getInstance().deleteAllMessagesByCSid(id);

        }
        csIds = "(" + csIds + ")";
        DBAdapter.getInstance().deleteChatSessionList(csIds);
    }


    /**
     * Counts the rows of the unread-sender query; getUnreadMessageChatSessions reads csId values
     * from the same query.
     */
    public static int getNumberOfUnreadMessageSender() {
        int count = 0;
        Cursor cursor = DBAdapter.getInstance().getUnreadMessageSender();
        try {
            if (cursorHasRows(cursor)) {
                count = cursor.getCount();
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return count;
    }


    /**
     * Collects the csId of each unread-sender row, in cursor order.
     */
    public static List<Integer> getUnreadMessageChatSessions() {
        List<Integer> list = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getUnreadMessageSender();

        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    int chatSessionId = cursor.getInt(cursor.getColumnIndex("csId"));
                    list.add(chatSessionId);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    public static boolean insertBlockUser(String email) {
        return DBAdapter.getInstance().insertBlockUser(email);
    }

    public static boolean deleteBlockUserByUid(String uid) {
        return DBAdapter.getInstance().deleteBlockUserByUid(uid);
    }

    /**
     * Any row for the id counts as blocked; a null or empty cursor means not blocked.
     */
    public static boolean isUserBlocked(String fid) {
        boolean userExist = false;
        Cursor cursor = DBAdapter.getInstance().getBlockUser(fid);
        try {
            if (cursorHasRows(cursor)) {
                userExist = true;
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return userExist;
    }


    /**
     * The update time is stored as given; getShoutFrom passes the current system time and the text
     * "null" as JSON.
     */
    public static boolean insertFriendProfile(String qrc, String nn, String ppToken, String friendProfileJSON, long friendProfileUpdatedTime) {
        return DBAdapter.getInstance().insertFriendProfile(qrc, nn, ppToken, friendProfileJSON, friendProfileUpdatedTime);
    }

    /**
     * Always returns a response object. When several rows match, each pass overwrites the JSON, so
     * the last row wins; with no row, setJSON is never called.
     */
    public static GetFriendUserProfileResponse getFriendProfile(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        GetFriendUserProfileResponse response = new GetFriendUserProfileResponse();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String friendProfileJson = cursor.getString(cursor.getColumnIndex("friendProfileJson"));
                    response.setJSON(friendProfileJson);
                }
            }
        } finally {
            closeIfNotNull(cursor);
            return response;
        }
    }

    /**
     * Returns the last matching row's friendNn, or an empty string when no profile is stored.
     */
    public static String getFriendProfileNN(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        String nn = "";
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    nn = cursor.getString(cursor.getColumnIndex("friendNn"));
                }
            }
        } finally {
            closeIfNotNull(cursor);
            return nn;
        }
    }

    /**
     * Returns the last matching row's friendPToken, or an empty string when no profile is stored.
     */
    public static String getFriendProfilePToken(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        String token = "";
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    token = cursor.getString(cursor.getColumnIndex("friendPToken"));
                }
            }
        } finally {
            closeIfNotNull(cursor);
            return token;
        }
    }

    /**
     * Returns the last matching row's update time, or 0 when no profile is stored.
     */
    public static long getFriendProfileUpdatedTime(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        long time = 0;
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    time = cursor.getLong(cursor.getColumnIndex("friendProfileUpdateTime"));
                }
            }
        } finally {
            closeIfNotNull(cursor);
            return time;
        }
    }

    /**
     * True as soon as any matching row has JSON that TaskUtils.isEmpty does not reject; rows with
     * empty JSON are skipped, and if every row is skipped the result is false.
     */
    public static boolean isFriendProfileLoaded(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String friendProfileJson = cursor.getString(cursor.getColumnIndex("friendProfileJson"));
                    // Empty JSON means only the nickname and token were saved, so the loop moves
                    // on to the next row.
                    if (TaskUtils.isEmpty(friendProfileJson)) continue;

                    return true;
                }
                return false;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Any matching row counts, with or without JSON, unlike isFriendProfileLoaded.
     */
    public static boolean isFriendProfileInserted(String qrc) {
        Cursor cursor = DBAdapter.getInstance().getFriendProfile(qrc);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    public static boolean updateFriendProfile(String qrc, String nn, String ppToken, String friendProfileJSON, long friendProfileUpdatedTime) {
        return DBAdapter.getInstance().updateFriendProfile(qrc, nn, ppToken, friendProfileJSON, friendProfileUpdatedTime);
    }

    /**
     * Overload that passes no JSON text, only the nickname, token and time.
     */
    public static boolean updateFriendProfile(String qrc, String nn, String ppToken, long friendProfileUpdatedTime) {
        return DBAdapter.getInstance().updateFriendProfile(qrc, nn, ppToken, friendProfileUpdatedTime);
    }

    public static boolean InsertNewRegUser(String email, String search_json) {
        return DBAdapter.getInstance().insertNewRegUser(email, search_json);

    }

    public static boolean UpdateNewRegUser(String email, String search_json) {
        return DBAdapter.getInstance().updateNewRegUser(email, search_json);
    }

    public static boolean DeleteNewRegUser(String email) {
        return DBAdapter.getInstance().deleteNewRegUser(email);
    }

    /**
     * Presence test by email for the new-registered-user table.
     */
    public static boolean isNewRegUserExist(String email) {
        Cursor cursor = DBAdapter.getInstance().getNewRegUser(email);
        try {
            if (cursorHasRows(cursor)) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeIfNotNull(cursor);
        }
    }

    /**
     * Returns the stored search JSON text of every new registered user, in cursor order.
     */
    public static List<String> GetAllNewRegUser() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = DBAdapter.getInstance().getAllNewRegUser();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String search_json = cursor.getString(cursor.getColumnIndex("NEW_REG_SEARCH_JSON"));
                    list.add(search_json);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    /**
     * The time is stored as text; getAllViewedUserProfile reads it back as a string without
     * parsing.
     */
    public static boolean insertViewedUserProfile(String qrc, String pToken, String nn, String time) {
        return DBAdapter.getInstance().insertViewedUserProfile(qrc, pToken, nn, time);
    }

    /**
     * Maps each visited-profile row into a VisitedProfileItem with uid, picture token, nickname
     * and time text, in cursor order.
     */
    public static List<VisitedProfileItem> getAllViewedUserProfile() {
        List<VisitedProfileItem> list = new ArrayList<VisitedProfileItem>();
        Cursor cursor = DBAdapter.getInstance().getAllViewedUserProfile();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    VisitedProfileItem item = new VisitedProfileItem();

                    String qrc = cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_QRC"));
                    item.setUid(qrc);

                    String ptoken = cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_PTOKEN"));
                    item.setProfileImageToken(ptoken);

                    String nn = cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_NN"));
                    item.setNickName(nn);

                    String time = cursor.getString(cursor.getColumnIndex("VIEWED_USER_PROFILE_TIME"));
                    item.setTime(time);

                    list.add(item);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    public static boolean updateViewedUserProfile(String uid, String ptoken, String newNickName, String time) {
        return DBAdapter.getInstance().updateViewedUserProfile(uid, ptoken, newNickName, time);
    }

    public static boolean deleteViewedUserProfile(String qrc) {
        return DBAdapter.getInstance().deleteViewedUserProfile(qrc);
    }

    /**
     * argsize is forwarded unchanged; which rows count as the latest is decided inside DBAdapter.
     */
    public static void deleteViewedUserProfileExceptLatest(int argsize) {
        DBAdapter.getInstance().deleteViewedUserProfileExceptLatest(argsize);
    }


    /**
     * Package id and time are stored as decimal text, so 3 and 1500 become "3" and "1500";
     * getAllPurchaseCoinInfo parses them back to numbers.
     */
    public static boolean insertPurchaseCoinInfo(int packageId, String googleOrderId, String googleTokenId, long time){
        return DBAdapter.getInstance().insertPurchaseCoinInfo(String.valueOf(packageId), googleOrderId, googleTokenId, String.valueOf(time));

    }

    /**
     * Maps every stored coin purchase; the id is read as an int, and package id and time are
     * parsed from text.
     */
    public static List<PurchaseCoinInfo> getAllPurchaseCoinInfo() {
        List<PurchaseCoinInfo> list = new ArrayList<>();
        Cursor cursor = DBAdapter.getInstance().getAllPurchaseCoinInfo();
        try {
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    PurchaseCoinInfo item = new PurchaseCoinInfo();

                    int id = cursor.getInt(cursor.getColumnIndex("PURCHASE_COIN_INFO_ID"));
                    item.setId(id);

                    // Integer.parseInt throws NumberFormatException for non-numeric text; that is
                    // not caught here, but the finally still closes the cursor.
                    String packageIdString = cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_PACKAGE_ID"));
                    int packageId = Integer.parseInt(packageIdString);
                    item.setPackageId(packageId);

                    String googleOrderId = cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_GOOGLE_ORDER_ID"));
                    item.setGoogleOrderId(googleOrderId);

                    String googleTokenId = cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_GOOGLE_TOKEN"));
                    item.setGoogleToken(googleTokenId);

                    String timeString = cursor.getString(cursor.getColumnIndex("PURCHASE_COIN_INFO_TIME"));
                    long time = Long.parseLong(timeString);
                    item.setTime(time);

                    list.add(item);
                }
            }
        } finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    public static boolean deletePurchaseCoinInfo(int id) {
        return DBAdapter.getInstance().deletePurchaseCoinInfo(id);
    }

    /**
     * The package id stays text and only the time is converted, so 1500 becomes "1500"; the server
     * result string is stored alongside.
     */
    public static boolean insertPurchaseSubscriptionInfo(String packageId, String googleOrderId, String googleTokenId, long time, String resultFromServer){
        return DBAdapter.getInstance().insertPurchaseSubscriptionInfo(packageId, googleOrderId, googleTokenId, String.valueOf(time), resultFromServer);

    }

    /**
     * Maps every stored subscription purchase; unlike the coin records, the package id is kept as
     * a string.
     */
    public static List<PurchaseSubscriptionInfo> getAllPurchaseSubscriptionInfo(){
        List<PurchaseSubscriptionInfo> list = new ArrayList<PurchaseSubscriptionInfo>();
        Cursor cursor = DBAdapter.getInstance().getAllPurchaseSubscriptionInfo();
        Log.i(TAG, "inFcsApp");
        try{
            if (cursorHasRows(cursor)) {
                while (cursor.moveToNext()) {
                    PurchaseSubscriptionInfo item = new PurchaseSubscriptionInfo();

                    int id = cursor.getInt(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_ID"));
                    item.setId(id);

                    String packageIdString = cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID"));
                    item.setPackageId(packageIdString);

                    String googleOrderId = cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID"));
                    item.setGoogleOrderId(googleOrderId);

                    String googleTokenId = cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN"));
                    item.setGoogleToken(googleTokenId);

                    // Long.parseLong throws for non-numeric time text, which leaves the loop
                    // uncaught while the finally still closes the cursor.
                    String timeString = cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_TIME"));
                    long time = Long.parseLong(timeString);
                    item.setTime(time);

                    String resultFromServer = cursor.getString(cursor.getColumnIndex("PURCHASE_SUBSCRIPTION_INFO_RESULT"));
                    item.setResult(resultFromServer);

                    Log.i(TAG, resultFromServer+" :resultSubAsyDB");

                    list.add(item);
                }
            }
        }finally {
            closeIfNotNull(cursor);
        }
        return list;
    }

    public static boolean deletePurchaseSubscriptionInfo(int id) {
        return DBAdapter.getInstance().deletePurchaseSubscriptionInfo(id);
    }

    /**
     * Reads the first column of the first row of DBAdapter.countChatMessageByCsid; 0 when there is
     * no row or on error.
     */
    public static int getNumberMsgForDupid(){
        int count = 0;
        Cursor cursor = DBAdapter.getInstance().countChatMessageByCsid();
        try{
            if(cursorHasRows(cursor) && cursor.moveToNext()){
                count = cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeIfNotNull(cursor);
        }
        return count;
    }

}
