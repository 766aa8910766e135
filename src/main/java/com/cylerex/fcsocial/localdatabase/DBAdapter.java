/*
 * Keeps the app's local SQLite store behind one process-wide adapter: chat sessions and their
 * messages, cached users, shouts, push notifications, blocked users, friend profiles, a
 * new-registration list, recently viewed profiles and purchase records. getInstance only creates
 * the object. init(context) must run before any method that uses the db field, because it opens
 * the database and, after a version change, first runs the nested DatabaseHelper's create or
 * upgrade code. Most methods are a single insert, update, delete or query call, and those
 * returning a Cursor leave closing it to the caller. Two triggers on the message table keep each
 * chat session's last-message columns and unread count current on insert and update. Deletions are
 * reconciled by hand in updatechatsessionAfterMessageDeletion.
 */
package com.cylerex.fcsocial.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBAdapter {
	/**
	 * Log tag used by deleteShoutTable and by the warning in onUpgrade.
	 */
	private static final String TAG = "DBAdapter";

	/**
	 * File name handed to SQLiteOpenHelper; a different name would open a separate, empty database
	 * with none of the existing rows.
	 */
	private static final String DATABASE_NAME = "FCChatDB";
	// ChatSession table
	public static final String CHAT_SESSION_CSID = "csId";
	/**
	 * Written by the message triggers from the newest message's messageId, and reset to 0 by
	 * updatechatsessionAfterMessageDeletion when a session has no messages left.
	 */
	public static final String CHAT_SESSION_LAST_MSG_ID = "lastMsgId";
	/**
	 * Holds the other member's id; the member lookups match against it, and the trigger's unread
	 * count only counts messages whose sender equals it.
	 */
	public static final String CHAT_SESSION_MEMBER_ID = "membersId";
	public static final String CHAT_SESSION_NAME = "name";
	public static final String CHAT_SESSION_TOKEN = "chatSessionToken";
	/**
	 * Despite the name, the triggers fill this with the content of the newest message, read or
	 * not, so chat lists can show a preview without a join.
	 */
	public static final String CHAT_SESSION_LAST_UNREAD_MSG = "lastUnreadMessage";
	/**
	 * Text column that the date-sorted queries wrap in datetime(); values datetime() cannot parse
	 * become NULL and so come last in a DESC order. The same column name "date" is reused for
	 * message and shout times, so joins qualify it with the table name.
	 */
	public static final String CHAT_SESSION_DATE = "date";
	/**
	 * Defaults to 0 and is rewritten by both message triggers, by
	 * updatechatsessionAfterMessageDeletion and directly by updateUnreadMsgCount; the next trigger
	 * run overwrites any value set by hand.
	 */
	public static final String CHAT_SESSION_UNREAD_MESSAGE_COUNT = "unreadMessageCount";
	/**
	 * The triggers update a session only when a new message's time is strictly greater than this
	 * value; with the default of 0, the first message with a positive time always sets it.
	 */
	public static final String CHAT_SESSION_LAST_MSG_TIME = "lastMsgTime";
	public static final String CHAT_SESSION_LAST_MSG_CONTENT_TYPE = "lastMsgContentType";
	/**
	 * Added by the version 24 upgrade block with default 0, so upgraded sessions start at 0 like
	 * new ones.
	 */
	public static final String CHAT_SESSION_HIDE_RECEIVED_IMAGE = "hideReceivedImage";
	public static final String CHAT_SESSION_FULL_JSON = "fullJSON";
	/**
	 * Shares the name "senderId" with MESSAGE_SENDER_ID. It is filled by the triggers for new
	 * messages and backfilled by updateChatsessionLastMessageSenderID when upgrading from below
	 * version 19.
	 */
	public static final String CHAT_SESSION_LAST_MSG_SENDER_ID = "senderId";

	// Message table
	public static final String MESSAGE_ROW_NO = "messageRowNo";
	/**
	 * Not the key of the message table (MESSAGE_ROW_NO is), so nothing stops two rows from having
	 * the same messageId; every update or delete that matches on it affects all such rows.
	 */
	public static final String MESSAGE_MSG_ID = "messageId";
	public static final String MESSAGE_CSID = "csId";
	public static final String MESSAGE_CONTENT = "messageContent";
	/**
	 * Read status. The unread counts count rows with 0, and both updateMessageStatusToSeen
	 * overloads write 2.
	 */
	public static final String MESSAGE_STATUS = "status";
	/**
	 * Defaults to 4 in the table definition; getUndeliveredMessages selects rows holding 5, and
	 * updateMessage and updateMessageIdAndStatusAndTime copy the read status into it.
	 */
	public static final String MESSAGE_SEND_STATUS = "sendStatus";
	/**
	 * Compared with Calendar.getTimeInMillis() in the three-day queries and used by the triggers
	 * to decide which message is newest.
	 */
	public static final String MESSAGE_TIME = "date";
	public static final String MESSAGE_CONTENT_TYPE = "contentType";
	public static final String MESSAGE_KEYWORD = "keyword";
	public static final String MESSAGE_LANGUAGE = "language";
	public static final String MESSAGE_FULL_JSON = "fullJSON";
	public static final String MESSAGE_SENDER_ID = "senderId";
	/**
	 * Text column defaulting to '0'; only insertMessage writes it, so rows from
	 * insertMessageSpecial keep the default.
	 */
	public static final String MESSAGE_DUPID = "messageDupid";

	// User table(simplifed)
	public static final String USER_ROW_ID = "user_table_row_id";
	public static final String USER_USER_ID = "userId";
	public static final String USER_NAME = "name";
	public static final String USER_IMAGE_TOKEN = "token";
	public static final String USER_FULL_JSON = "fullJSON";

	// Table Names
	public static final String TABLE_CHAT_SESSION = "table_chat_session";
	public static final String TABLE_MESSAGE = "table_messages";
	public static final String TABLE_USER = "table_user";
	public static final String TABLE_BLOCK = "table_block";
	public static final String TABLE_FRIEND_PROFILE = "table_friendProfile";

	// Shout table
	public static final String TABLE_SHOUT = "table_shout";

	public static final String SHOUT_ROW_ID = "shout_row_id";
	/**
	 * The shout table's primary key (NUMERIC), so inserting a shout whose id already exists fails
	 * and the insert methods return false.
	 */
	public static final String SHOUT_ID = "shout_id";
	public static final String SHOUT_TEXT = "text";
	public static final String SHOUT_IMAGE_URL = "imageUrl";
	public static final String SHOUT_APPROVAL_STATUS = "approvalStatus";
	/**
	 * Stored as TEXT in the shout table, unlike the integer time columns elsewhere.
	 */
	public static final String SHOUT_POST_TIME = "date";
	public static final String SHOUT_USER_ID = "userId";
	public static final String SHOUT_LIKE_COUNT = "likeCount";
	public static final String SHOUT_HUG_COUNT = "hugCount";
	public static final String SHOUT_COMMENT_COUNT = "commentCount";
	public static final String SHOUT_IS_LIKED = "isLiked";
	public static final String SHOUT_IS_HUGGED = "isHugged";
	/**
	 * 0/1 flag written by setRowUpdateNeeded, insertShoutDetail, updateShoutDetail and, from its
	 * absLike argument, insertShoutID.
	 */
	public static final String SHOUT_ROW_UPDATE_NEEDED = "updateNeeded";
	public static final String SHOUT_USER_NN = "nn";
	public static final String SHOUT_USER_PPTOKEN = "userpptoken";
	public static final String SHOUT_FULL_JSON = "fullJSON";
	public static final String SHOUT_GENDER_FILTER = "shoutgenderfilter";
	/**
	 * Queries for admin shouts filter on 1 and the others on 0; rows where it is NULL match
	 * neither and survive both passes of deleteOldShout.
	 */
	public static final String SHOUT_TYPE = "shoutType";

	// PUSH NOTIFICATION table
	public static final String TABLE_PUSH_NOTIFICATION = "table_push_notification";
	/**
	 * Autoincrement key of the push table; deletePush and deleteAllPush work by csId or on the
	 * whole table rather than by this id.
	 */
	public static final String PUSH_ROW_ID = "id";
	public static final String PUSH_CS_ID = "csId";
	public static final String PUSH_USER_ID = "userId";
	public static final String PUSH_USER_NICK_NAME = "userNickName";
	/**
	 * Private because it is only written by insertPush and never read back by name here.
	 */
	private static final String PUSH_TIME = "pushTime";
	public static final String PUSH_FULL_JSON = "fullJSON";

	// BLOCK User table
	public static final String BLOCK_TABLE_ID = "blockId";
	/**
	 * Has no unique constraint, so insertBlockUser can store the same user twice;
	 * deleteBlockUserByUid removes every copy.
	 */
	public static final String BLOCK_USER_UID = "blockUid";

	// Friend Profile Table
	public static final String FRIEND_PROFILE_ID = "friendId";
	public static final String FRIEND_PROFILE_NN = "friendNn";
	public static final String FRIEND_PROFILE_PTOKEN = "friendPToken";
	public static final String FRIEND_PROFILE_JSON = "friendProfileJson";
	public static final String FRIEND_PROFILE_UPDATE_TIME = "friendProfileUpdateTime";

	// new_reg_search_table
	public static final String TABLE_NEW_REG_SEARCH = "TABLE_NEW_REG_SEARCH";
	public static final String NEW_REG_SEARCH_ID = "NEW_REG_SEARCH_ID";
	public static final String NEW_REG_SEARCH_QRC = "NEW_REG_SEARCH_QRC";
	/**
	 * Defaults to 1; deleteNewRegUser sets it to 0 instead of removing the row, and
	 * getAllNewRegUser only returns rows with 1.
	 */
	public static final String NEW_REG_SEARCH_CAN_SHOW = "NEW_REG_SEARCH_CAN_SHOW";
	public static final String NEW_REG_SEARCH_JSON = "NEW_REG_SEARCH_JSON";

	// viewed_user_profile_table
	public static final String TABLE_VIEWED_USER_PROFILE = "TABLE_VIEWED_USER_PROFILE";
	public static final String VIEWED_USER_PROFILE_ID = "VIEWED_USER_PROFILE_ID";
	public static final String VIEWED_USER_PROFILE_QRC = "VIEWED_USER_PROFILE_QRC";
	public static final String VIEWED_USER_PROFILE_PTOKEN = "VIEWED_USER_PROFILE_PTOKEN";
	/**
	 * Stored as TEXT; rows are ordered by the autoincrement id, not by this value.
	 */
	public static final String VIEWED_USER_PROFILE_TIME = "VIEWED_USER_PROFILE_TIME";
	public static final String VIEWED_USER_PROFILE_NN = "VIEWED_USER_PROFILE_NN";

	// google purchase coin info table
	public static final String TABLE_PURCHASE_COIN_INFO = "TABLE_PURCHASE_COIN_INFO";
	public static final String PURCHASE_COIN_INFO_ID = "PURCHASE_COIN_INFO_ID";
	public static final String PURCHASE_COIN_INFO_PACKAGE_ID = "PURCHASE_COIN_INFO_PACKAGE_ID";
	public static final String PURCHASE_COIN_INFO_GOOGLE_ORDER_ID = "PURCHASE_COIN_INFO_GOOGLE_ORDER_ID";
	public static final String PURCHASE_COIN_INFO_GOOGLE_TOKEN = "PURCHASE_COIN_INFO_GOOGLE_TOKEN";
	public static final String PURCHASE_COIN_INFO_TIME = "PURCHASE_COIN_INFO_TIME";

	// google purchase subscription info table
	public static final String TABLE_PURCHASE_SUBSCRIPTION_INFO = "TABLE_PURCHASE_SUBSCRIPTION_INFO";
	public static final String PURCHASE_SUBSCRIPTION_INFO_ID = "PURCHASE_SUBSCRIPTION_INFO_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID = "PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID";
	public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN";
	public static final String PURCHASE_SUBSCRIPTION_INFO_TIME = "PURCHASE_SUBSCRIPTION_INFO_TIME";
	public static final String PURCHASE_SUBSCRIPTION_INFO_RESULT = "PURCHASE_SUBSCRIPTION_INFO_RESULT";

	/**
	 * Chat session id excluded from the member lookups in isUserExistInChatTable and
	 * getChatSessionBy, so a row with csId 0 is never returned by them.
	 */
	private static final String adminCsid = "0";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; each
	 * "oldVersion < N" block there must match the schema change made for version N.
	 */
	private static final int DATABASE_VERSION = 24;
	/**
	 * csId is an INTEGER PRIMARY KEY and so the rowid: insertChatSession with an existing csId
	 * fails and returns -1, and a successful insert returns the csId itself.
	 */
	private static final String CREATE_TABLE_CHAT_SESSION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CHAT_SESSION
			+ " ("
			+ CHAT_SESSION_CSID
			+ " INTEGER PRIMARY KEY"
			+ ", "
			+ CHAT_SESSION_LAST_MSG_ID
			+ " INTEGER"
			+ ", "
			+ CHAT_SESSION_MEMBER_ID
			+ " TEXT"
			+ ", "
			+ CHAT_SESSION_NAME
			+ " TEXT"
			+ ", "
			+ CHAT_SESSION_TOKEN
			+ " TEXT"
			+ ", "
			+ CHAT_SESSION_LAST_UNREAD_MSG
			+ " TEXT"
			+ ", "
			+ CHAT_SESSION_DATE
			+ " INTEGER"
			+ ", "
			+ CHAT_SESSION_UNREAD_MESSAGE_COUNT
			+ " INTEGER DEFAULT 0"
			+ ", "
			+ CHAT_SESSION_LAST_MSG_TIME
			+ " INTEGER DEFAULT 0"
			+ ", "
			+ CHAT_SESSION_LAST_MSG_CONTENT_TYPE
			+ " INTEGER DEFAULT 0"
			+ ", "
			+ CHAT_SESSION_HIDE_RECEIVED_IMAGE
			+ " INTEGER DEFAULT 0"
			+ ", "
			+ CHAT_SESSION_LAST_MSG_SENDER_ID
			+ " TEXT"
			+ ", "
			+ CHAT_SESSION_FULL_JSON + " TEXT" + " )";
	/**
	 * Rows are keyed by the autoincrement messageRowNo, so one messageId can appear on several
	 * rows; sendStatus defaults to 4 and messageDupid to '0' when not supplied.
	 */
	private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MESSAGE
			+ " ( "
			+ MESSAGE_ROW_NO
			+ " INTEGER PRIMARY KEY autoincrement"
			+ ", "
			+ MESSAGE_MSG_ID
			+ " INTEGER"
			+ ", "
			+ MESSAGE_SENDER_ID
			+ " TEXT"
			+ ", "
			+ MESSAGE_CSID
			+ " INTEGER"
			+ ", "
			+ MESSAGE_CONTENT
			+ " TEXT"
			+ ", "
			+ MESSAGE_STATUS + " INTEGER" + ", " + MESSAGE_SEND_STATUS + " INTEGER DEFAULT 4" + ", " + MESSAGE_TIME + " INTEGER"
			+ ", " + MESSAGE_CONTENT_TYPE + " INTEGER" + ", " + MESSAGE_KEYWORD + " TEXT" + ", " + MESSAGE_LANGUAGE + " TEXT" + ", "
			+ MESSAGE_FULL_JSON + " TEXT" + ", " + MESSAGE_DUPID + " TEXT DEFAULT 0" + " )";

	/**
	 * Every column apart from the key is NOT NULL, which is why insertUser replaces an empty token
	 * or JSON with "" before inserting.
	 */
	private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ( " + USER_ROW_ID
			+ " INTEGER PRIMARY KEY autoincrement" + ", " + USER_USER_ID + " TEXT NOT NULL" + ", " + USER_NAME + " TEXT NOT NULL" + ", "
			+ USER_IMAGE_TOKEN + " TEXT NOT NULL" + ", " + USER_FULL_JSON + " TEXT NOT NULL" + " )";

	// triggers on message table
	private static final String TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION = "TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION";
	/**
	 * After each message insert, the first UPDATE copies the new message's id, content, time,
	 * content type and sender into its session, but only when its time is later than the stored
	 * lastMsgTime, so a late-arriving older message leaves the preview alone. The second UPDATE
	 * recounts the session's unread total as the messages with status 0 in that session whose
	 * sender equals the session's membersId. If no session row with that csId exists yet, both
	 * updates match nothing.
	 */
	private static final String CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS "
			+ TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION + " AFTER INSERT ON " + TABLE_MESSAGE + " for each row BEGIN " + "UPDATE "
			+ TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_LAST_MSG_ID + "=new." + MESSAGE_MSG_ID + ", " + CHAT_SESSION_LAST_UNREAD_MSG
			+ "=new." + MESSAGE_CONTENT + ", " + CHAT_SESSION_LAST_MSG_TIME + "=new." + MESSAGE_TIME + ", "
			+ CHAT_SESSION_LAST_MSG_CONTENT_TYPE + "=new." + MESSAGE_CONTENT_TYPE + ", " + CHAT_SESSION_LAST_MSG_SENDER_ID + "=new."
			+ MESSAGE_SENDER_ID + " WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + " AND " + CHAT_SESSION_LAST_MSG_TIME + "<new."
			+ MESSAGE_TIME + ";" + " UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_UNREAD_MESSAGE_COUNT
			+ " = ( SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =0 AND " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + " = " + CHAT_SESSION_CSID + " AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " = "
			+ CHAT_SESSION_LAST_MSG_SENDER_ID + " ) WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + ";" + " END; ";

	/**
	 * Same body as the insert trigger, run for every updated message row. A status change alone
	 * therefore recounts the unread total, and the last-message columns change only if the updated
	 * row's time is strictly later than the stored one. A multi-row UPDATE such as
	 * updateMessageStatusToSeen fires it once per row.
	 */
	private static final String TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION = "TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION";
	private static final String CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS "
			+ TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION + " AFTER UPDATE ON " + TABLE_MESSAGE + " for each row BEGIN " + "UPDATE "
			+ TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_LAST_MSG_ID + "=new." + MESSAGE_MSG_ID + ", " + CHAT_SESSION_LAST_UNREAD_MSG
			+ "=new." + MESSAGE_CONTENT + ", " + CHAT_SESSION_LAST_MSG_TIME + "=new." + MESSAGE_TIME + ", "
			+ CHAT_SESSION_LAST_MSG_CONTENT_TYPE + "=new." + MESSAGE_CONTENT_TYPE + ", " + CHAT_SESSION_LAST_MSG_SENDER_ID + "=new."
			+ MESSAGE_SENDER_ID + " WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + " AND " + CHAT_SESSION_LAST_MSG_TIME + "<new."
			+ MESSAGE_TIME + ";" + " UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_UNREAD_MESSAGE_COUNT
			+ " = ( SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =0 AND " + TABLE_CHAT_SESSION + "."
			+ CHAT_SESSION_CSID + " = " + CHAT_SESSION_CSID + " AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " = "
			+ CHAT_SESSION_LAST_MSG_SENDER_ID + " ) WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + ";" + " END; ";

	// *****************************Shout Table
	// ***********************************
	private static final String CREATE_TABLE_SHOUT = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOUT + " ( " + SHOUT_ROW_ID + " INTEGER"
			+ ", " + SHOUT_ID + " NUMERIC PRIMARY KEY" + ", " + SHOUT_TEXT + " TEXT" + ", " + SHOUT_IMAGE_URL + " TEXT" + ", "
			+ SHOUT_APPROVAL_STATUS + " INTEGER" + ", " + SHOUT_POST_TIME + " TEXT" + ", " + SHOUT_USER_ID + " TEXT" + ", "
			+ SHOUT_LIKE_COUNT + " INTEGER" + ", " + SHOUT_HUG_COUNT + " INTEGER" + ", " + SHOUT_COMMENT_COUNT + " INTEGER" + ", "
			+ SHOUT_IS_LIKED + " INTEGER" + ", " + SHOUT_IS_HUGGED + " INTEGER" + ", " + SHOUT_ROW_UPDATE_NEEDED + " INTEGER" + ", "
			+ SHOUT_GENDER_FILTER + " INTEGER" + ", " + SHOUT_TYPE + " INTEGER" + ", " + SHOUT_USER_NN + " TEXT" + ", "
			+ SHOUT_USER_PPTOKEN + " TEXT" + ", " + SHOUT_FULL_JSON + " TEXT" + " )";

	// ******************************* PUSH_NOTIFICATION
	// ************************************************************
	private static final String CREATE_TABLE_PUSH_NOTIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_NOTIFICATION + "("
			+ PUSH_ROW_ID + " INTEGER PRIMARY KEY autoincrement" + ", " + PUSH_CS_ID + " INTEGER" + ", " + PUSH_USER_ID + " TEXT NOT NULL"
			+ ", " + PUSH_USER_NICK_NAME + " TEXT" + ", " + PUSH_TIME + " INTEGER" + ", " + PUSH_FULL_JSON + " TEXT" + " )";

	// ******************************* Block User Table
	// ************************************************************
	private static final String CREATE_TABLE_BLOCK_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCK + " (" + BLOCK_TABLE_ID
			+ " INTEGER PRIMARY KEY autoincrement" + ", " + BLOCK_USER_UID + " TEXT" + " )";

	// ****************************** Friend Profile ******************************
	private static final String CREATE_TABLE_FRIEND_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_FRIEND_PROFILE + " (" + USER_ROW_ID
			+ " INTEGER PRIMARY KEY autoincrement" + ", " + FRIEND_PROFILE_ID + " TEXT" + ", " + FRIEND_PROFILE_NN + " TEXT" + ", "
			+ FRIEND_PROFILE_PTOKEN + " TEXT" + ", " + FRIEND_PROFILE_JSON + " TEXT" + ", " + FRIEND_PROFILE_UPDATE_TIME + " NUMERIC"
			+ " )";

	// ****************************** NEW_REG_SEARCH_TABLE WITH CAN_SHOW
	// FLAG ******************************
	private static final String CREATE_TABLE_NEW_REG_SEARCH = "CREATE TABLE IF NOT EXISTS " + TABLE_NEW_REG_SEARCH + " ("
			+ NEW_REG_SEARCH_ID + " INTEGER PRIMARY KEY autoincrement" + ", " + NEW_REG_SEARCH_QRC + " TEXT" + ", "
			+ NEW_REG_SEARCH_CAN_SHOW + " INTEGER DEFAULT 1" + ", " + NEW_REG_SEARCH_JSON + " TEXT" + " )";

	// ****************************** VIEWED_USER_PROFILE_TABLE
	// ******************************
	private static final String CREATE_TABLE_VIEWED_USER_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIEWED_USER_PROFILE + " ("
			+ VIEWED_USER_PROFILE_ID + " INTEGER PRIMARY KEY autoincrement" + ", " + VIEWED_USER_PROFILE_QRC + " TEXT" + ", "
			+ VIEWED_USER_PROFILE_PTOKEN + " TEXT" + ", " + VIEWED_USER_PROFILE_TIME + " TEXT" + ", " + VIEWED_USER_PROFILE_NN + " TEXT"
			+ " )";

	// ****************************** TABLE_PURCHASE_COIN_INFO TABLE
	// ******************************
	private static final String CREATE_TABLE_PURCHASE_COIN_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_PURCHASE_COIN_INFO + " ("
			+ PURCHASE_COIN_INFO_ID + " INTEGER PRIMARY KEY autoincrement" + ", " + PURCHASE_COIN_INFO_PACKAGE_ID + " TEXT" + ", "
			+ PURCHASE_COIN_INFO_GOOGLE_ORDER_ID + " TEXT" + ", " + PURCHASE_COIN_INFO_GOOGLE_TOKEN + " TEXT" + ", "
			+ PURCHASE_COIN_INFO_TIME + " TEXT" + " )";

	// ****************************** TABLE_PURCHASE_SUBSCRIPTION_INFO TABLE
	// ******************************
	private static final String CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PURCHASE_SUBSCRIPTION_INFO + " (" + PURCHASE_SUBSCRIPTION_INFO_ID + " INTEGER PRIMARY KEY autoincrement" + ", "
			+ PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID + " TEXT" + ", " + PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID + " TEXT" + ", "
			+ PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN + " TEXT" + ", " + PURCHASE_SUBSCRIPTION_INFO_TIME + " TEXT" + ", "
			+ PURCHASE_SUBSCRIPTION_INFO_RESULT + " TEXT" + " )";

	/**
	 * Kept so the upgrade backfill can initialise LoggedInUser; init assigns it before the helper
	 * is built, because the upgrade runs inside getWritableDatabase.
	 */
	private Context context;
	/**
	 * Replaced on every init call; close() closes whichever helper is current.
	 */
	private DBAdapter.DatabaseHelper databaseHelper;

	/**
	 * Lock object used only for the double-checked creation in getInstance.
	 */
	private static Object mutex = new Object();

	/**
	 * volatile so that a thread passing the unsynchronised null check sees a fully constructed
	 * instance.
	 */
	private volatile static DBAdapter dbAdapter ;
	/**
	 * Null until init returns; methods that use it throw NullPointerException before then, while
	 * the "Special" methods and the upgrade helpers take a database argument instead.
	 */
	private SQLiteDatabase db;

	/**
	 * Private so getInstance is the only way to obtain the adapter.
	 */
	private DBAdapter() {
	}

	/**
	 * Double-checked locking: the outer check avoids the lock once the instance exists, the inner
	 * check stops two racing threads from both creating one. It does not open the database; init
	 * must still be called.
	 */
	public static DBAdapter getInstance() {
		if (dbAdapter == null) {
			synchronized (mutex) {
				if (dbAdapter == null) {
					dbAdapter = new DBAdapter();
				}
			}
		}
		return dbAdapter;
	}

	/**
	 * getWritableDatabase runs onCreate on a fresh install or onUpgrade after a version bump
	 * before returning, so schema work and backfills happen inside this call on the calling
	 * thread.
	 */
	public void init(Context context) {
		this.context = context;
		this.databaseHelper = new DatabaseHelper(context);
		db = databaseHelper.getWritableDatabase();
	}

	/**
	 * Writes the flag for one session; an unknown csid updates nothing and raises no error.
	 */
	public void updateChatSessionHideReceivedImageStatus(String csid, int status) {
		ContentValues values = new ContentValues();
		values.put(CHAT_SESSION_HIDE_RECEIVED_IMAGE, status);
		db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[] { csid });
	}

	/**
	 * One-column cursor holding the flag, empty when no session has that csid.
	 */
	public Cursor getChatSessionHideReceivedImageStatus(String csid) {
		return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_HIDE_RECEIVED_IMAGE }, CHAT_SESSION_CSID + " =? ",
				new String[] { csid }, null, null, null);
	}

	/**
	 * Upgrade backfill for the sender column added in version 19. It takes the database as an
	 * argument because the db field is not set while onUpgrade runs. For each session it reads the
	 * newest message by time and copies that message's sender into the session; sessions without
	 * messages keep NULL.
	 */
	private void updateChatsessionLastMessageSenderID(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_CHAT_SESSION, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String mCSID = Integer.toString(cursor.getInt(cursor.getColumnIndex(CHAT_SESSION_CSID)));
				// ORDER BY time DESC LIMIT 1 yields just the newest message of the session; its id
				// is bound as a string argument.
				Cursor messageCursor = db.rawQuery("SELECT * " + " FROM " + TABLE_MESSAGE + " WHERE " + " " + DBAdapter.MESSAGE_CSID
						+ " =? " + " ORDER BY " + DBAdapter.MESSAGE_TIME + " DESC LIMIT 1", new String[] { mCSID });
				if (messageCursor != null && messageCursor.getCount() > 0) {
					ContentValues contentValues = new ContentValues();
					if (messageCursor.moveToNext()) {
						contentValues.put(CHAT_SESSION_LAST_MSG_SENDER_ID,
								messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_SENDER_ID)));

					}
					messageCursor.close();
					// This writes to the chat session table, which has no triggers, so the message
					// triggers do not fire here.
					db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " =? ", new String[] { mCSID });
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Despite the name, the query has no WHERE clause: the single row holds the number of message
	 * rows across all sessions.
	 */
	public Cursor countChatMessageByCsid() {
		Cursor messageCountCursor = db.rawQuery("SELECT COUNT(*)" + " FROM " + TABLE_MESSAGE, null);
		return messageCountCursor;
	}

	/**
	 * Upgrade backfill run after version 18 adds lastMsgTime and lastMsgContentType. For each
	 * session it copies the newest message's id, content, time and content type into the session
	 * and sets the unread count to the messages with status 0 in that session not sent by the
	 * logged-in user. Sessions with no messages are left unchanged.
	 */
	private void updateChatsessionLastMessageInfoOnDBUpdate(SQLiteDatabase db) {
		final String mStatus = "0";
		String userQRCode = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_CHAT_SESSION, null, null, null, null, null, null);
			String mCSID = null;
			while (cursor.moveToNext()) {
				mCSID = Integer.toString(cursor.getInt(cursor.getColumnIndex(CHAT_SESSION_CSID)));
				// Runs inside onUpgrade, before init has returned; it relies on the context field,
				// which init sets before creating the helper.
				LoggedInUser.getInstance().init(context);
				userQRCode = LoggedInUser.getInstance().getUserQRCode();
				Cursor messageCursor = db.rawQuery("SELECT * " + " FROM " + TABLE_MESSAGE + " WHERE " + " " + DBAdapter.MESSAGE_CSID
						+ " =? " + " ORDER BY " + DBAdapter.MESSAGE_TIME + " DESC LIMIT 1", new String[] { mCSID });
				Cursor messageCountCursor = null;
				// When the logged-in user's QR code is empty, the count query is skipped and the
				// session's stored unread count is left as it was.
				if (TaskUtils.isNotEmpty(userQRCode)) {
					messageCountCursor = db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =? "
							+ " AND " + MESSAGE_CSID + " =? " + " AND " + MESSAGE_SENDER_ID + " !=? ", new String[] { mStatus, "" + mCSID,
							userQRCode });
				}
				// Only sessions with at least one message are updated, so the new columns keep
				// their default of 0 for empty sessions.
				if (messageCursor != null && messageCursor.getCount() > 0) {
					ContentValues contentValues = new ContentValues();
					if (messageCursor.moveToNext()) {
						long messageID = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_MSG_ID));
						String messageContent = messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_CONTENT));
						long messageTime = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_TIME));
						long messageContentType = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_CONTENT_TYPE));
						contentValues.put(CHAT_SESSION_LAST_MSG_ID, messageID);
						contentValues.put(CHAT_SESSION_LAST_UNREAD_MSG, messageContent);
						contentValues.put(CHAT_SESSION_LAST_MSG_TIME, messageTime);
						contentValues.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, messageContentType);

					}
					messageCursor.close();
					if (messageCountCursor != null) {
						int counter = 0;
						// COUNT(*) always returns exactly one row, so the loop just reads that
						// value; counter stays 0 only if the cursor had no row.
						while (messageCountCursor.moveToNext()) {
							counter = messageCountCursor.getInt(0);
						}
						contentValues.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, counter);
						messageCountCursor.close();
					}

					// Applies the last-message fields and the count together in one update per
					// session.
					db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " =? ", new String[] { mCSID });
				}

			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Recomputes one session's summary after messages are removed, since no trigger fires on
	 * delete. The newest remaining message by time supplies the last-message fields. When none
	 * remain, id 0, empty content and type 0 are written, while lastMsgTime keeps its old value.
	 * The unread count uses the same rule as the upgrade backfill: status 0 and a sender other
	 * than the logged-in user.
	 */
	public void updatechatsessionAfterMessageDeletion(long csId) {
		final String mID = Long.toString(csId);
		String userQRCode = LoggedInUser.getInstance().getUserQRCode();
		final String mStatus = "0";

		Cursor messageCursor = db.rawQuery("SELECT * " + " FROM " + TABLE_MESSAGE + " WHERE " + " " + DBAdapter.MESSAGE_CSID + " =? "
				+ " ORDER BY " + DBAdapter.MESSAGE_TIME + " DESC LIMIT 1", new String[] { mID });
		Cursor messageCountCursor = null;
		if (TaskUtils.isNotEmpty(userQRCode)) {
			messageCountCursor = db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =? " + " AND "
					+ MESSAGE_CSID + " =? " + " AND " + MESSAGE_SENDER_ID + " !=? ", new String[] { mStatus, "" + mID, userQRCode });
		}
		if (messageCursor != null) {
			ContentValues contentValues = new ContentValues();
			// moveToNext is false when the session has no messages left, which selects the reset
			// branch below.
			if (messageCursor.moveToNext()) {
				long messageID = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_MSG_ID));
				String messageContent = messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_CONTENT));
				long messageTime = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_TIME));
				long messageContentType = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_CONTENT_TYPE));
				contentValues.put(CHAT_SESSION_LAST_MSG_ID, messageID);
				contentValues.put(CHAT_SESSION_LAST_UNREAD_MSG, messageContent);
				contentValues.put(CHAT_SESSION_LAST_MSG_TIME, messageTime);
				contentValues.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, messageContentType);
			} else {
				// if the message is totally deleted
				contentValues.put(CHAT_SESSION_LAST_MSG_ID, 0);
				// Setting an empty string rather than null keeps a later read of the preview from
				// seeing null.
				contentValues.put(CHAT_SESSION_LAST_UNREAD_MSG, "");
				contentValues.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, 0);

			}
			messageCursor.close();
			if (messageCountCursor != null) {
				int counter = 0;
				while (messageCountCursor.moveToNext()) {
					counter = messageCountCursor.getInt(0);
				}
				contentValues.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, counter);
				messageCountCursor.close();
			}
			// Writes the summary to the session row; with no QR code the unread count is not part
			// of this update.
			db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " =? ", new String[] { mID });
		}

	}

	/**
	 * Existence check: the caller inspects getCount(), which is 1 when the session exists and 0
	 * otherwise.
	 */
	public Cursor isChatSessionIdExist(String mChatSessionId) {
		return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_CSID }, CHAT_SESSION_CSID + " =? ",
				new String[] { mChatSessionId }, null, null, null);
	}

	/**
	 * Returns the number of rows changed, 0 when the csid is not stored, so a caller can fall back
	 * to insertChatSession. Unread count, hide flag and the trigger-maintained time fields are not
	 * touched.
	 */
	public int updateChatSession(int csid, long messageId, String mmembersId, String chatSessionName, String cs_conToken,
			String unreadMessage, String date) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_SESSION_LAST_MSG_ID, messageId);
		contentValues.put(CHAT_SESSION_MEMBER_ID, mmembersId);
		contentValues.put(CHAT_SESSION_NAME, chatSessionName);
		contentValues.put(CHAT_SESSION_TOKEN, cs_conToken);
		contentValues.put(CHAT_SESSION_LAST_UNREAD_MSG, unreadMessage);
		contentValues.put(CHAT_SESSION_DATE, date);
		contentValues.put(CHAT_SESSION_FULL_JSON, date);
		return db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " =? ", new String[] { "" + csid });

	}

	/**
	 * Matches on messageId, not the row number, so every row with that id is overwritten; the same
	 * status goes into both status columns, and the update trigger then refreshes the session.
	 */
	public int updateMessage(long messageId, String senderId, int csId, String messageText, int status, long time, int contentType,
			String fullJSON) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(MESSAGE_MSG_ID, messageId);
		contentValues.put(MESSAGE_SENDER_ID, senderId);
		contentValues.put(MESSAGE_CSID, csId);
		contentValues.put(MESSAGE_CONTENT, messageText);
		contentValues.put(MESSAGE_STATUS, status);
		contentValues.put(MESSAGE_SEND_STATUS, status);
		contentValues.put(MESSAGE_TIME, time);
		contentValues.put(MESSAGE_CONTENT_TYPE, contentType);
		contentValues.put(MESSAGE_FULL_JSON, fullJSON);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " =? ", new String[] { "" + messageId });

	}

	/**
	 * Writes the same token to two tables: the session row for csid and every user row whose
	 * userId equals uid.
	 */
	public void updateItokenFromCsidNUid(int csid, String uid, String token) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_SESSION_TOKEN, token);
		db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " =? ", new String[] { "" + Integer.toString(csid) });

		ContentValues uservalues = new ContentValues();
		uservalues.put(USER_IMAGE_TOKEN, token);
		db.update(TABLE_USER, uservalues, USER_USER_ID + " =? ", new String[] { "" + uid });

	}

	/**
	 * csId column only, in table order.
	 */
	public Cursor getChatSessionsId() {
		return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_CSID }, null, null, null, null, null);
	}

	/**
	 * Sorts by the session date parsed through datetime(), newest first; false falls back to the
	 * unsorted overload, and a null Boolean throws NullPointerException on unboxing.
	 */
	public Cursor getChatSessionsId(Boolean shouldSortByDate) {
		if (shouldSortByDate) {
			return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_CSID }, null, null, null, null, "datetime("
					+ CHAT_SESSION_DATE + ") DESC");
		} else {
			return getChatSessionsId();
		}
	}

	/**
	 * Finds sessions whose membersId equals the given sender, skipping the session with csId 0.
	 */
	public Cursor isUserExistInChatTable(String senderId) {
		return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_CSID }, CHAT_SESSION_MEMBER_ID + " =? AND " + CHAT_SESSION_CSID
				+ " != ?", new String[] { senderId, adminCsid }, null, null, null);
	}

	/**
	 * Matches its argument against membersId, not csId, and returns every column of the matching
	 * sessions other than csId 0.
	 */
	public Cursor getChatSessionBy(String chatSessionId) {
		return db.query(TABLE_CHAT_SESSION, null, CHAT_SESSION_MEMBER_ID + " =? AND " + CHAT_SESSION_CSID + " <> ?", new String[] {
				chatSessionId, adminCsid }, null, null, null);
	}

	/**
	 * One-row count of status-0 messages across all sessions and all senders, with no filter on
	 * who sent them.
	 */
	public Cursor getTotalUnreadMessageCount() {
		final String mStatus = "0";
		Cursor messageCountCursor = db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " = " + mStatus,
				null);
		return messageCountCursor;
	}

	/**
	 * MAX yields exactly one row, holding NULL when the session has no messages; csid is
	 * concatenated as an int literal.
	 */
	public Cursor getLastMessageId(int csid) {
		Cursor cursor = db.rawQuery("SELECT MAX(" + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_CSID + " = " + csid,
				null);
		return cursor;
	}

	/**
	 * Reads the stored lastMsgId column, not the message table.
	 */
	public Cursor getChatSessionLastUnreadMessageId(int csid) {
		return db.query(TABLE_CHAT_SESSION, new String[] { CHAT_SESSION_LAST_MSG_ID }, CHAT_SESSION_CSID + " =? ", new String[] { ""
				+ csid }, null, null, null);
	}

	/**
	 * Existence check by messageId: getCount() is the number of matching rows.
	 */
	public Cursor isMessageIdExist(long id) {
		return db.query(TABLE_MESSAGE, new String[] { MESSAGE_MSG_ID }, MESSAGE_MSG_ID + " =? ", new String[] { "" + id }, null, null,
				null);

	}

	/**
	 * One-row count of status-0 messages in the session sent by anyone other than cs_userId. For
	 * example, three unread rows with one from cs_userId gives 2.
	 */
	public Cursor getChatSessionUnreadMessageCount(Integer csid, String cs_userId) {
		final String mStatus = "0";
		return db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =? " + " AND " + MESSAGE_CSID
				+ " =? " + " AND " + MESSAGE_SENDER_ID + " !=? ", new String[] { mStatus, "" + csid, cs_userId });
	}

	/**
	 * Sets status 2 on every message of the session; the update trigger then runs for each row and
	 * recounts the session's unread total.
	 */
	public int updateMessageStatusToSeen(int csid, String cs_userId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_STATUS, 2);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_CSID + " =? ", new String[] { "" + csid });
	}

	/**
	 * listOfMessageID is pasted after IN unchanged, so it must already be a parenthesised list
	 * such as "(12,15)", giving "messageId IN (12,15)".
	 */
	public int updateMessageStatusToSeen(String listOfMessageID) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_STATUS, 2);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " IN " + listOfMessageID, null);
	}

	/**
	 * Both messageId and csId must match, so an id that exists in another session is not touched.
	 */
	public int updateMessageStatus(int messageID, int csId, int status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_STATUS, status);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " =? AND " + MESSAGE_CSID + " =? ", new String[] {
				"" + messageID, "" + csId });
	}

	/**
	 * Removes the rows of nine tables while keeping the tables, the triggers and the block and
	 * friend profile data; deleting messages fires no trigger.
	 */
	public void deleteAndCreateAllTable() {
		db.delete(TABLE_CHAT_SESSION, null, null);
		db.delete(TABLE_MESSAGE, null, null);
		db.delete(TABLE_USER, null, null);
		db.delete(TABLE_SHOUT, null, null);
		db.delete(TABLE_PUSH_NOTIFICATION, null, null);
		db.delete(TABLE_NEW_REG_SEARCH, null, null);
		db.delete(TABLE_VIEWED_USER_PROFILE, null, null);
		db.delete(TABLE_PURCHASE_COIN_INFO, null, null);
		db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null);

	}

	/**
	 * Deletes every message row; sessions keep their last-message fields and counts because there
	 * is no delete trigger.
	 */
	public void deleteMessageTable() {
		db.delete(TABLE_MESSAGE, null, null);
	}

	/**
	 * Deletes every session row; messages stay, and later message triggers find no session row to
	 * update.
	 */
	public void deleteChatSessionTable() {
		db.delete(TABLE_CHAT_SESSION, null, null);
	}

	// ///////////////////////
	// USER TABLE
	// ///////////////////////
	public long insertUser(String user_id, String user_name, String image_token, String fullJSON) {
		// Returns the new row id, or -1 when the insert fails, for example when user_id or
		// user_name is null and hits a NOT NULL column.
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_USER_ID, user_id);
		contentValues.put(USER_NAME, user_name);
		// The token and JSON columns are NOT NULL, so values TaskUtils reports as empty are stored
		// as "" instead of failing the insert.
		if (!TaskUtils.isNotEmpty(image_token)) {
			image_token = "";
		}
		contentValues.put(USER_IMAGE_TOKEN, image_token);
		if (!TaskUtils.isNotEmpty(fullJSON)) {
			fullJSON = "";
		}
		contentValues.put(USER_FULL_JSON, fullJSON);
		return db.insert(TABLE_USER, null, contentValues);
	}

	/**
	 * All columns of the rows whose userId matches; rows are not unique by userId.
	 */
	public Cursor getUserById(String userid) {
		return db.query(TABLE_USER, null, USER_USER_ID + " =? ", new String[] { "" + userid }, null, null, null);
	}

	public void deleteUserTable() {
		db.delete(TABLE_USER, null, null);
	}

	/**
	 * The argument is compared with the time column, so this checks for a message with that exact
	 * time in any session.
	 */
	public Cursor messageAlreadyExistCheckByTime(long messageId) {
		return db.query(TABLE_MESSAGE, new String[] { MESSAGE_MSG_ID }, MESSAGE_TIME + " =? ", new String[] { "" + messageId }, null,
				null, null);
	}

	public Cursor messageAlreadyExistCheckByTime(int csid, long messageDupid) {
		return db.query(TABLE_MESSAGE, new String[] { MESSAGE_MSG_ID }, MESSAGE_CSID + " =? AND + " + MESSAGE_TIME + " =? ",
				new String[] { "" + csid, "" + messageDupid }, null, null, null);
	}

	/**
	 * Same match on csId and time as the check above, but returns full rows.
	 */
	public Cursor getMessageByTime(int csid, long messageDupid) {
		return db.query(TABLE_MESSAGE, null, MESSAGE_CSID + " =? AND + " + MESSAGE_TIME + " =? ",
				new String[] { "" + csid, "" + messageDupid }, null, null, null);
	}

	/**
	 * Full rows for the messageId, possibly more than one.
	 */
	public Cursor getMessage(long messageId) {
		return db.query(TABLE_MESSAGE, null, MESSAGE_MSG_ID + " =? ", new String[] { "" + messageId }, null, null, null);

	}

	/**
	 * Renames a messageId on every row that has it, which also fires the update trigger for each.
	 */
	public int updateMessageId(long msgID, long msgIDTo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_MSG_ID, msgIDTo);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " =? ", new String[] { "" + msgID });

	}

	/**
	 * Content of the rows with that messageId; the argument is an int, unlike the long ids used
	 * elsewhere.
	 */
	public Cursor getMessageText(int lastUnreadMessageId) {
		return db.query(TABLE_MESSAGE, new String[] { MESSAGE_CONTENT }, MESSAGE_MSG_ID + " =? ", new String[] { ""
				+ lastUnreadMessageId }, null, null, null);
	}

	/**
	 * Left-joins each session to the message whose messageId is the maximum for its csId, then
	 * sorts by that message's time, newest first, and by session date. Sessions without messages
	 * get NULL time and therefore come last.
	 */
	public Cursor getChatSessionsOrderByTimeDesc() {
		return db.rawQuery(
				"SELECT " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_NAME + " , "
						+ TABLE_CHAT_SESSION + "." + CHAT_SESSION_DATE + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_MSG_ID
						+ " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_UNREAD_MSG + " , " + TABLE_CHAT_SESSION + "."
						+ CHAT_SESSION_MEMBER_ID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_TOKEN + " FROM "
						+ TABLE_CHAT_SESSION + " LEFT JOIN " + TABLE_MESSAGE + " ON " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID
						+ "=" + TABLE_MESSAGE + "." + MESSAGE_CSID + " AND " + TABLE_MESSAGE + "." + MESSAGE_MSG_ID + " in (SELECT MAX("
						+ TABLE_MESSAGE + "." + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE + " GROUP BY " + TABLE_MESSAGE + "."
						+ MESSAGE_CSID + ")" + " ORDER BY " + TABLE_MESSAGE + "." + MESSAGE_TIME + " DESC " + ", " + TABLE_CHAT_SESSION
						+ "." + CHAT_SESSION_DATE + " DESC ", null);
	}

	/**
	 * Sorts on the columns the triggers maintain, with no join; lastMsgId breaks ties between
	 * equal times.
	 */
	public Cursor getModifiedChatSessionsOrderByTimeDesc() {
		return db.rawQuery("SELECT * " + " FROM " + TABLE_CHAT_SESSION + " ORDER BY " + CHAT_SESSION_LAST_MSG_TIME + " DESC, "
				+ CHAT_SESSION_LAST_MSG_ID + " DESC " + "", null);
	}

	/**
	 * Same join and order as getChatSessionsOrderByTimeDesc with SQLite's "LIMIT offset, count"
	 * paging: startingRow 20 and totalElmentsToSelect 10 skip 20 sessions and return the next 10.
	 */
	public Cursor getChatSessionsOrderByTimeDescLimitElements(int startingRow, int totalElmentsToSelect) {
		return db.rawQuery(
				"SELECT " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_NAME + " , "
						+ TABLE_CHAT_SESSION + "." + CHAT_SESSION_DATE + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_MSG_ID
						+ " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_UNREAD_MSG + " , " + TABLE_CHAT_SESSION + "."
						+ CHAT_SESSION_MEMBER_ID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_TOKEN + " FROM "
						+ TABLE_CHAT_SESSION + " LEFT JOIN " + TABLE_MESSAGE + " ON " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID
						+ "=" + TABLE_MESSAGE + "." + MESSAGE_CSID + " AND " + TABLE_MESSAGE + "." + MESSAGE_MSG_ID + " in (SELECT MAX("
						+ TABLE_MESSAGE + "." + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE + " GROUP BY " + TABLE_MESSAGE + "."
						+ MESSAGE_CSID + ")" + " ORDER BY " + TABLE_MESSAGE + "." + MESSAGE_TIME + " DESC " + ", " + TABLE_CHAT_SESSION
						+ "." + CHAT_SESSION_DATE + " DESC " + " LIMIT " + startingRow + ", " + totalElmentsToSelect, null);
	}

	/**
	 * Rows whose sendStatus is 5, grouped by time, so rows sharing one time value come back as a
	 * single row.
	 */
	public Cursor getUndeliveredMessages() {
		final String mStatus = "5";
		return db.query(TABLE_MESSAGE, null, MESSAGE_SEND_STATUS + " =? ", new String[] { mStatus }, MESSAGE_TIME, null, null);
	}

	/**
	 * Moves a message from prevID to messageID and sets both status columns and the time in one
	 * update; the trigger may then make it the session's newest message.
	 */
	public int updateMessageIdAndStatusAndTime(long prevID, long messageID, int status, long time) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_MSG_ID, messageID);
		contentValues.put(MESSAGE_STATUS, status);
		contentValues.put(MESSAGE_SEND_STATUS, status);
		contentValues.put(MESSAGE_TIME, time);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " =? ", new String[] { "" + prevID });
	}

	/**
	 * Changes only the content; the trigger copies it into the session only if this row's time is
	 * later than the stored last time.
	 */
	public int updateMessageContent(long messageID, String messageContent) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_CONTENT, messageContent);
		return db.update(TABLE_MESSAGE, contentValues, MESSAGE_MSG_ID + " =? ", new String[] { "" + messageID });
	}

	/**
	 * Returns true when at least one row was removed; the session summary is not refreshed here.
	 */
	public boolean deleteMessage(long messageId) {
		return db.delete(TABLE_MESSAGE, MESSAGE_MSG_ID + " =? ", new String[] { messageId + " " }) > 0;
	}

	/**
	 * Deletes by the autoincrement key, which names exactly one row, unlike messageId.
	 */
	public boolean deleteMessagebyRowId(long mmessageRowNo) {
		return db.delete(TABLE_MESSAGE, MESSAGE_ROW_NO + " =? ", new String[] { mmessageRowNo + " " }) > 0;
	}

	/**
	 * Newest by messageId, not by time, unlike the session summary queries.
	 */
	public Cursor getLastMessage(int csid) {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_CSID + " = " + csid + " ORDER BY "
				+ MESSAGE_MSG_ID + " DESC LIMIT 1", null);
		return c;
	}

	/**
	 * Every message of the session, newest time first.
	 */
	public Cursor getMessageListByCsId(int csId) {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_CSID + " = " + csId + " ORDER BY " + MESSAGE_TIME
				+ " DESC", null);
		return c;
	}

	/**
	 * The MAX is aliased back to the column name so callers can look it up with getColumnIndex;
	 * with no sessions the single row holds NULL.
	 */
	public Cursor getLastMessageIDFromChatSessions() {
		Cursor c = db.rawQuery("SELECT MAX(" + CHAT_SESSION_LAST_MSG_ID + ") AS " + CHAT_SESSION_LAST_MSG_ID + " FROM "
				+ TABLE_CHAT_SESSION, null);
		return c;
	}

	/**
	 * Single message with the highest messageId across all sessions.
	 */
	public Cursor getLastMessage() {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1", null);
		return c;
	}

	/**
	 * Highest-id message whose sender is not selfid.
	 */
	public Cursor getOtherUserLastMessage(String selfid) {
		Cursor cursor = db.rawQuery("SELECT *  FROM " + TABLE_MESSAGE + " WHERE  " + MESSAGE_SENDER_ID + " !=?  ORDER BY "
				+ MESSAGE_MSG_ID + " DESC LIMIT 1", new String[] { selfid });
		return cursor;
	}

	/**
	 * All pushes recorded for the user.
	 */
	public Cursor getUserFromPushTable(String userId) {
		return db.query(TABLE_PUSH_NOTIFICATION, null, PUSH_USER_ID + " =? ", new String[] { "" + userId }, null, null, null);
	}

	/**
	 * fullJSON is not written here and stays NULL; the result is true when a row id above 0 is
	 * returned.
	 */
	public boolean insertPush(int csid, String userId, String userNickName, long pushTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(PUSH_CS_ID, csid);
		contentValues.put(PUSH_USER_ID, userId);
		contentValues.put(PUSH_USER_NICK_NAME, userNickName);
		contentValues.put(PUSH_TIME, pushTime);
		return db.insert(TABLE_PUSH_NOTIFICATION, null, contentValues) > 0;
	}

	/**
	 * One-row count of push rows, counting a user once per push.
	 */
	public Cursor getTotalNumberOfPushNotification() {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_PUSH_NOTIFICATION, null);
		return c;
	}

	/**
	 * One row per distinct user id, so getCount() is the number of distinct users with pushes.
	 */
	public Cursor getTotalNumberOfPushNotifier() {
		Cursor c = db.rawQuery("SELECT " + PUSH_USER_ID + " FROM " + TABLE_PUSH_NOTIFICATION + " GROUP BY " + PUSH_USER_ID, null);
		return c;
	}

	/**
	 * Removes every push for the session and reports whether any existed.
	 */
	public boolean deletePush(int csid) {
		return db.delete(TABLE_PUSH_NOTIFICATION, PUSH_CS_ID + " =? ", new String[] { "" + csid }) > 0;
	}

	public boolean deleteAllPush() {
		return db.delete(TABLE_PUSH_NOTIFICATION, null, null) > 0;
	}

	/**
	 * One row per sender with unread messages; in SQLite the other columns of a grouped row come
	 * from one of that sender's messages.
	 */
	public Cursor getUnreadMessageSender() {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " = " + 0 + " GROUP BY "
				+ MESSAGE_SENDER_ID, null);
		return c;
	}

	/**
	 * Full session row by id.
	 */
	public Cursor getChatSession(int csid) {
		return db.query(TABLE_CHAT_SESSION, null, CHAT_SESSION_CSID + " =? ", new String[] { "" + csid }, null, null, null);
	}

	/**
	 * Closes the helper and its database; the db field still points to the closed database, so
	 * later calls fail until init is run again.
	 */
	public void close() {
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}

	// /////////////////////
	// Shout Table methods in Main DB
	// ////////////////////////

	public boolean insertShoutDetail(Shout mShout) {
		// The shout id is the primary key, so an existing id makes the insert fail and the method
		// return false. Boolean fields are stored as 1 or 0, and fullJSON and the row id are not
		// written.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ID, mShout.getId());
		contentValues.put(SHOUT_TEXT, mShout.getText());
		contentValues.put(SHOUT_IMAGE_URL, mShout.getImageURL());
		contentValues.put(SHOUT_APPROVAL_STATUS, mShout.getApprovalStatus());
		contentValues.put(SHOUT_POST_TIME, mShout.getPostTime());
		contentValues.put(SHOUT_USER_ID, mShout.getUserId());
		contentValues.put(SHOUT_LIKE_COUNT, mShout.getLikeCount());
		contentValues.put(SHOUT_HUG_COUNT, mShout.getHugCount());
		contentValues.put(SHOUT_COMMENT_COUNT, mShout.getCommentCount());
		contentValues.put(SHOUT_IS_LIKED, mShout.isLiked());
		contentValues.put(SHOUT_IS_HUGGED, mShout.isHugged());
		contentValues.put(SHOUT_ROW_UPDATE_NEEDED, mShout.isRowUpdateNeeded());
		contentValues.put(SHOUT_USER_NN, mShout.getUser_nn());
		contentValues.put(SHOUT_USER_PPTOKEN, mShout.getUser_pp_token());
		contentValues.put(SHOUT_GENDER_FILTER, mShout.getGender_filter());
		contentValues.put(SHOUT_TYPE, mShout.getShout_type());
		return db.insert(TABLE_SHOUT, null, contentValues) > 0;
	}

	public boolean updateShoutDetail(Shout mShout) {

		// Overwrites the shout's fields matched by id; the row id and fullJSON columns are left as
		// they were.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ID, mShout.getId());
		contentValues.put(SHOUT_TEXT, mShout.getText());
		contentValues.put(SHOUT_IMAGE_URL, mShout.getImageURL());
		contentValues.put(SHOUT_APPROVAL_STATUS, mShout.getApprovalStatus());
		contentValues.put(SHOUT_POST_TIME, mShout.getPostTime());
		contentValues.put(SHOUT_USER_ID, mShout.getUserId());
		contentValues.put(SHOUT_LIKE_COUNT, mShout.getLikeCount());
		contentValues.put(SHOUT_HUG_COUNT, mShout.getHugCount());
		contentValues.put(SHOUT_COMMENT_COUNT, mShout.getCommentCount());
		contentValues.put(SHOUT_IS_LIKED, mShout.isLiked());
		contentValues.put(SHOUT_IS_HUGGED, mShout.isHugged());
		contentValues.put(SHOUT_ROW_UPDATE_NEEDED, mShout.isRowUpdateNeeded());
		contentValues.put(SHOUT_USER_NN, mShout.getUser_nn());
		contentValues.put(SHOUT_USER_PPTOKEN, mShout.getUser_pp_token());
		contentValues.put(SHOUT_GENDER_FILTER, mShout.getGender_filter());
		contentValues.put(SHOUT_TYPE, mShout.getShout_type());

		return db.update(TABLE_SHOUT, contentValues, SHOUT_ID + " =? ", new String[] { "" + mShout.getId() }) > 0;
	}

	public boolean updatePartialShoutDetail(Shout mShout) {

		// Refreshes only counters and the poster's name and token, keeping text, image, status and
		// flags.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ID, mShout.getId());
		contentValues.put(SHOUT_USER_ID, mShout.getUserId());
		contentValues.put(SHOUT_LIKE_COUNT, mShout.getLikeCount());
		contentValues.put(SHOUT_HUG_COUNT, mShout.getHugCount());
		contentValues.put(SHOUT_COMMENT_COUNT, mShout.getCommentCount());
		contentValues.put(SHOUT_USER_NN, mShout.getUser_nn());
		contentValues.put(SHOUT_USER_PPTOKEN, mShout.getUser_pp_token());
		return db.update(TABLE_SHOUT, contentValues, SHOUT_ID + " =? ", new String[] { "" + mShout.getId() }) > 0;
	}

	/**
	 * Writes the flag as 1 or 0 and reports whether a row with that id exists.
	 */
	public boolean setRowUpdateNeeded(long mShoutId, boolean isRowUpdateNeeded) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ID, mShoutId);
		contentValues.put(SHOUT_ROW_UPDATE_NEEDED, isRowUpdateNeeded ? 1 : 0);
		return db.update(TABLE_SHOUT, contentValues, SHOUT_ID + " =? ", new String[] { "" + mShoutId }) > 0;
	}

	public boolean updateShoutCommentCount(long mShoutId, int newCommentCount) {
		// Writes only the comment count; false when no such shout is stored.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ID, mShoutId);
		contentValues.put(SHOUT_COMMENT_COUNT, newCommentCount);
		return db.update(TABLE_SHOUT, contentValues, SHOUT_ID + " =? ", new String[] { "" + mShoutId }) > 0;
	}

	public boolean insertShoutID(int mShoutRow_id, long mShoutID, String userId, int absLike, Shout shout) {

		// Stores a minimal shout: absLike goes into the updateNeeded column, while text and type
		// stay NULL, so the type-filtered queries return this row only after a later update sets
		// its type.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SHOUT_ROW_ID, mShoutRow_id);
		contentValues.put(SHOUT_ID, mShoutID);
		contentValues.put(SHOUT_USER_ID, userId);
		contentValues.put(SHOUT_ROW_UPDATE_NEEDED, absLike);
		contentValues.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
		contentValues.put(SHOUT_HUG_COUNT, shout.getHugCount());
		contentValues.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
		contentValues.put(SHOUT_USER_NN, shout.getUser_nn());
		contentValues.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());
		return db.insert(TABLE_SHOUT, null, contentValues) > 0;
	}

	// genderCondition is an SQL fragment appended to the WHERE clause as is
	public Cursor getAllShoutExcludingFirst3AdminByCount(long shoutID, int currShoutCounter, int totalShoutsToSelect,
			String genderCondition) {
		// Returns shouts with ids above shoutID, newest first, paged by LIMIT and OFFSET:
		// totalShoutsToSelect 10 with currShoutCounter 20 gives the 21st to 30th match. The
		// fragment follows the id comparison directly, so it must begin with its own connector,
		// such as " AND ...".
		return db.rawQuery("SELECT *" + " FROM " + TABLE_SHOUT + " WHERE " + " " + SHOUT_ID + " > " + shoutID + genderCondition
				+ " ORDER BY " + SHOUT_ID + " DESC " + " LIMIT " + totalShoutsToSelect + " OFFSET " + currShoutCounter, null);
	}

	/**
	 * Up to three newest type-1 shouts with ids above shoutID; both values are bound as strings.
	 */
	public Cursor getFirst3AdminShoutByCount(long shoutID) {
		return db.rawQuery("SELECT *" + " FROM " + TABLE_SHOUT + " WHERE " + " " + SHOUT_ID + " > ? " + " AND " + SHOUT_TYPE
				+ " =? " + " ORDER BY " + SHOUT_ID + " DESC " + " LIMIT 3 OFFSET 0", new String[] { "" + shoutID, "1" });
	}

	/**
	 * Up to three newest type-1 shouts whose gender filter equals userGender.
	 */
	public Cursor getFirst3AdminShoutByGenderPref(String userGender) {
		return db.rawQuery("SELECT *" + " FROM " + TABLE_SHOUT + " WHERE " + " " + SHOUT_GENDER_FILTER + " =? " + " AND " + SHOUT_TYPE
				+ " =? " + " ORDER BY " + SHOUT_ID + " DESC " + " LIMIT 3 OFFSET 0", new String[] { userGender, "1" });
	}

	public Cursor getAllShoutExcludingFirst3AdminByGenderPrefByCount(int currShoutCounter, int totalShoutsToSelect, String userGender,
			String ids) {
		// ids is pasted right after the bound gender condition, so it must start with a connector
		// such as " AND ..."; only userGender is a bound argument.
		return db.rawQuery("SELECT *" + " FROM " + TABLE_SHOUT + " WHERE " + " " + SHOUT_GENDER_FILTER + " =? " + ids

		+ " ORDER BY " + SHOUT_ID + " DESC " + " LIMIT " + totalShoutsToSelect + " OFFSET " + currShoutCounter, new String[] { userGender });
	}

	public Cursor getAllShout(long shoutid) {
		// Type-0 shouts newer than shoutid, newest first; type-1 rows come from getAllAdminShout.
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " >? AND " + SHOUT_TYPE + " =?", new String[] { ("" + shoutid), "0" }, null, null,
				SHOUT_ID + " DESC");
	}

	public Cursor getAllAdminShout(long shoutid) {
		// Type-1 counterpart of getAllShout.
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " >? AND " + SHOUT_TYPE + " =?", new String[] { ("" + shoutid), "1" }, null, null,
				SHOUT_ID + " DESC");
	}

	// GENDER PREFERENCE
	public Cursor getShoutByGenderPref(String pref, String userid) {
		// The parentheses keep the type test applying to both branches; without them AND binds
		// tighter than OR, and any shout by userid, admin ones included, would match.
		return db.query(TABLE_SHOUT, null, "(" + SHOUT_GENDER_FILTER + " =" + " ?" + " OR " + SHOUT_USER_ID + " =" + " ?" + ") AND "
				+ SHOUT_TYPE + " =? ", new String[] { pref, userid, "0" }, null, null, SHOUT_ID + " DESC");
	}

	public Cursor getAdminShoutByGenderPref(String pref) {
		// Type-1 shouts with the given gender filter, newest first.
		return db.query(TABLE_SHOUT, null, SHOUT_GENDER_FILTER + " =? AND " + SHOUT_TYPE + " =?", new String[] { pref, "1" }, null, null,
				SHOUT_ID + " DESC");
	}

	public Cursor getShoutByRange(long startId, int datatFetchLimit) {
		// Paging backwards: ids strictly below startId, newest first, limited to datatFetchLimit,
		// with no type filter; e.g. startId 500 and limit 20 give the 20 highest ids below 500.
		return db.rawQuery("Select * from " + TABLE_SHOUT + " where " + SHOUT_ID + " < " + startId + " order by " + SHOUT_ID
				+ " desc limit " + datatFetchLimit + " ", null);
	}

	public Cursor getShoutByEmail(String useId) {
		// Matches on the user id column, newest first.
		return db.query(TABLE_SHOUT, null, SHOUT_USER_ID + " =?", new String[] { useId }, null, null, SHOUT_ID + " DESC");
	}

	public Cursor getShoutListByEmailAndCounter(String useId, int currShoutCounter) {
		return db.query(TABLE_SHOUT, null, SHOUT_USER_ID + " =?", new String[] { useId }, null, null, SHOUT_ID + " DESC");
	}

	public Cursor getLastShoutID() {
		// One row with the highest shout id, NULL when the table is empty; aliased so
		// getColumnIndex(SHOUT_ID) finds it.
		Cursor c = db.rawQuery("SELECT MAX(" + SHOUT_ID + ") AS " + SHOUT_ID + " FROM " + TABLE_SHOUT, null);
		return c;
	}

	public Cursor getMinShoutID() {
		// Lowest stored shout id, usable as the startId for getShoutByRange.
		Cursor c = db.rawQuery("SELECT MIN(" + SHOUT_ID + ") AS " + SHOUT_ID + " FROM " + TABLE_SHOUT, null);
		return c;
	}

	public boolean deleteShoutById(long id) {
		return db.delete(TABLE_SHOUT, SHOUT_ID + " =? ", new String[] { "" + id }) > 0;
	}

	/**
	 * Trims the cache in two deletes: type-1 shouts outside the three highest ids, then type-0
	 * shouts outside the subquery's fifty highest ids. Only the second delete's count is returned,
	 * so removed admin shouts are not included, and rows with a NULL type are never removed.
	 */
	public int deleteOldShout() {
		int adminShoutLimit = 3;

		// DELETE the old admin shouts except first 3
		String adminShoutDeletionQuery = SHOUT_TYPE + "=1 AND " + SHOUT_ID + " NOT IN ( SELECT " + SHOUT_ID + " FROM " + TABLE_SHOUT
				+ " WHERE " + SHOUT_TYPE + "=1 " + " ORDER BY " + SHOUT_ID + " DESC LIMIT " + adminShoutLimit + ")";

		db.delete(TABLE_SHOUT, adminShoutDeletionQuery, null);

		// DELETE the old NON_admin shouts except first 50
		int nonAdminShoutLimit = 50;
		String nonAdminShoutDeletionQuery = SHOUT_TYPE + "=0 AND " + SHOUT_ID + " NOT IN ( SELECT " + SHOUT_ID + " FROM " + TABLE_SHOUT
				+ " WHERE 1 " + " ORDER BY " + SHOUT_ID + " DESC LIMIT " + nonAdminShoutLimit + ")";
		int deletedRows = db.delete(TABLE_SHOUT, nonAdminShoutDeletionQuery, null);

		return deletedRows;
	}

	public boolean deleteShoutTable() {
		// Debug log before clearing every shout; true when any row was deleted.
		Log.d(TAG, "deleteShoutTable");
		return db.delete(TABLE_SHOUT, null, null) > 0;
	}

	public Cursor getShoutDetailBy(long shoutId) {
		// Full row for the shout id, empty when it is not cached.
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ", new String[] { "" + shoutId }, null, null, null);
	}

	public Cursor isShoutExist(long shoutId) {
		// Existence check returning only the id column.
		return db.query(TABLE_SHOUT, new String[] { SHOUT_ID }, SHOUT_ID + " =? ", new String[] { "" + shoutId }, null, null, null);
	}

	public Cursor isShoutDetailExist(int mShoutId) {
		// Same as getShoutDetailBy but takes an int id.
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ", new String[] { "" + mShoutId }, null, null, null);
	}

	/**
	 * @param mShoutId
	 * @return update needed cursor.
	 */
	public Cursor isShoutRowUpdateNeeded(long mShoutId) {
		// Full row; the caller reads the updateNeeded column from it.
		return db.query(TABLE_SHOUT, null, SHOUT_ID + " =? ", new String[] { "" + mShoutId }, null, null, null);
	}

	// ////////////////////
	// ChatSession table methods
	// /////////////////////////
	public long insertChatSession(int csid, long messageId, String mmembersId, String chatSessionName, String chatSessionToken,
			String unreadMessage, String date) {
		// Fails with -1 if the csid is already stored, since it is the primary key; the count,
		// time and flag columns take their defaults, and the last-message fields are set later by
		// the triggers.
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_SESSION_CSID, csid);
		contentValues.put(CHAT_SESSION_LAST_MSG_ID, messageId);
		contentValues.put(CHAT_SESSION_MEMBER_ID, mmembersId);
		contentValues.put(CHAT_SESSION_NAME, chatSessionName);
		contentValues.put(CHAT_SESSION_TOKEN, chatSessionToken);
		contentValues.put(CHAT_SESSION_LAST_UNREAD_MSG, unreadMessage);
		contentValues.put(CHAT_SESSION_DATE, date);
		return db.insert(TABLE_CHAT_SESSION, null, contentValues);

	}

	public long insertMessage(long mmessageId, String chatMessageSenderID, int mCsid, String messageText, String status,
			String sendStatus, long time, int contentType, String keyword, String language, String fullJSON, String messageDupid) {
		// The insert trigger updates the matching session only if that session row already exists,
		// so a new conversation's session should be inserted before its first message. Returns the
		// new messageRowNo, or -1 on failure.
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_MSG_ID, mmessageId);
		contentValues.put(MESSAGE_SENDER_ID, chatMessageSenderID);
		contentValues.put(MESSAGE_CSID, mCsid);
		contentValues.put(MESSAGE_CONTENT, messageText);
		contentValues.put(MESSAGE_STATUS, status);
		contentValues.put(MESSAGE_SEND_STATUS, sendStatus);
		contentValues.put(MESSAGE_TIME, time);
		contentValues.put(MESSAGE_CONTENT_TYPE, contentType);
		contentValues.put(MESSAGE_KEYWORD, keyword);
		contentValues.put(MESSAGE_LANGUAGE, language);
		contentValues.put(MESSAGE_FULL_JSON, fullJSON);
		contentValues.put(MESSAGE_DUPID, messageDupid);
		return db.insert(TABLE_MESSAGE, null, contentValues);

	}

	/**
	 * Overwrites the count with the given value; the next trigger run on any of the session's
	 * messages replaces it with a recount. Returns the number of rows changed.
	 */
	public long updateUnreadMsgCount(String csid, String unreadMsgCount) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, unreadMsgCount);
		return db.update(TABLE_CHAT_SESSION, contentValues, CHAT_SESSION_CSID + " = ?", new String[] { String.valueOf(csid) });

	}

	public boolean deleteChatSessionList(String data) {
		// data is pasted after IN unchanged and must be a parenthesised list such as "(3,7)".
		return db.delete(TABLE_CHAT_SESSION, CHAT_SESSION_CSID + " IN " + data, null) > 0;
	}

	public boolean deleteEmptychatSessionData(String chatSessionIdList) {
		// Deletes every session whose id is not in the list: "(3,7)" keeps only sessions 3 and 7.
		return db.delete(TABLE_CHAT_SESSION, CHAT_SESSION_CSID + " NOT IN " + chatSessionIdList, null) > 0;
	}

	public int deleteAllMessagesByCSid(int csid) {
		// Returns the number of deleted messages; the session's summary columns change only when
		// updatechatsessionAfterMessageDeletion is called.
		return db.delete(TABLE_MESSAGE, DBAdapter.MESSAGE_CSID + " =? ", new String[] { "" + csid });
	}

	public Cursor getAllChatSessions() {
		// Every session, ordered by the parsed date, newest first.
		return db.query(TABLE_CHAT_SESSION, null, null, null, null, null, "datetime(" + CHAT_SESSION_DATE + ") DESC");
	}

	public Cursor getAllMessages() {
		// Every message row in table order.
		return db.query(TABLE_MESSAGE, null, null, null, null, null, null);
	}

	public Cursor getMessagesByCsId(int csid) {
		// Oldest first, the reverse of getMessageListByCsId.
		return db.query(TABLE_MESSAGE, null, MESSAGE_CSID + " =? ", new String[] { "" + csid }, null, null, MESSAGE_TIME + " ASC ", null);
	}

	public int deleteBlockTable() {
		// Returns the number of blocked-user rows removed.
		return db.delete(TABLE_BLOCK, null, null);
	}

	public int deleteFriendProfileTable() {
		return db.delete(TABLE_FRIEND_PROFILE, null, null);
	}

	public boolean insertBlockUser(String userId) {
		// No duplicate check is made, so blocking twice stores two rows.
		ContentValues contentValues = new ContentValues();
		contentValues.put(BLOCK_USER_UID, userId);
		return db.insert(TABLE_BLOCK, null, contentValues) > 0;
	}

	public boolean deleteBlockUserByUid(String userId) {
		// Removes every row for the user.
		return db.delete(TABLE_BLOCK, BLOCK_USER_UID + " =? ", new String[] { userId }) > 0;
	}

	public Cursor getBlockUser(String userId) {
		// Caller treats a non-empty cursor as blocked.
		return db.query(TABLE_BLOCK, null, BLOCK_USER_UID + " =? ", new String[] { userId }, null, null, null);
	}

	public boolean insertFriendProfile(String friendId, String friendNn, String friendPToken, String friendProfileJson,
			long friendProfileUpdatetime) {
		// Returns true when the row id is above 0; an existing friend id is not checked, so a
		// second call adds another row.
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPToken);
		contentValues.put(FRIEND_PROFILE_JSON, friendProfileJson);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdatetime);

		return db.insert(TABLE_FRIEND_PROFILE, null, contentValues) > 0;
	}

	public Cursor getFriendProfile(String userId) {
		// All stored profile rows for the friend id.
		return db.query(TABLE_FRIEND_PROFILE, null, FRIEND_PROFILE_ID + " =? ", new String[] { userId }, null, null, null);
	}

	public boolean updateFriendProfile(String friendId, String friendNn, String friendPToken, String friendProfileJson,
			long friendProfileUpdatetime) {
		// Overwrites every row with the friend id; false when none exists, which the caller can
		// use to insert instead.
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPToken);
		contentValues.put(FRIEND_PROFILE_JSON, friendProfileJson);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdatetime);

		return db.update(TABLE_FRIEND_PROFILE, contentValues, FRIEND_PROFILE_ID + " =? ", new String[] { friendId }) > 0;
	}

	public boolean updateFriendProfile(String friendId, String friendNn, String friendPToken, long friendProfileUpdatetime) {
		// Same as the five-argument update but leaves the stored profile JSON unchanged.
		ContentValues contentValues = new ContentValues();
		contentValues.put(FRIEND_PROFILE_ID, friendId);
		contentValues.put(FRIEND_PROFILE_NN, friendNn);
		contentValues.put(FRIEND_PROFILE_PTOKEN, friendPToken);
		contentValues.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdatetime);

		return db.update(TABLE_FRIEND_PROFILE, contentValues, FRIEND_PROFILE_ID + " =? ", new String[] { friendId }) > 0;
	}

	public Cursor getAllInsertedCsIdWithinThreeDays() {
		// Calendar.add(DATE, -3) moves back three calendar days in the local time zone, and the
		// comparison uses its milliseconds.
		Calendar now = Calendar.getInstance();
		int days = -3;
		now.add(Calendar.DATE, days);
		long messageTimeBeforeThreeDays = now.getTimeInMillis();
		Cursor associatedCsIdCursor = null;

		try {
			// Selects csId values of messages older than the cutoff, one row per message, so the
			// same id repeats.
			associatedCsIdCursor = db.rawQuery("SELECT " + MESSAGE_CSID + " FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_TIME + " < "
					+ String.valueOf(messageTimeBeforeThreeDays), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when rawQuery threw, so callers must check before using the cursor.
		return associatedCsIdCursor;
	}

	public Cursor getAllMessagesOlderThan3Days() {
		// Same three-day cutoff as above, computed afresh on each call.
		Calendar now = Calendar.getInstance();
		int days = -3;
		now.add(Calendar.DATE, days);
		long messageTimeBeforeThreeDays = now.getTimeInMillis();
		Cursor getAllMessagesOlderThan3Days = null;
		try {
			String where = MESSAGE_TIME + " < ? ";
			String params[] = { "" + String.valueOf(messageTimeBeforeThreeDays) };
			String orderBy = null;
			// Full rows older than the cutoff, in table order; on an exception the method returns
			// null.
			getAllMessagesOlderThan3Days = db.query(TABLE_MESSAGE, null, where, params, null, null, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getAllMessagesOlderThan3Days;
	}

	/**
	 * Despite its name, it collects the distinct csIds that still have messages, in first-seen
	 * order: message csIds 4, 4, 9, 4 give [4, 9].
	 */
	public int[] getAllEmptyChatSessionList() {
		int id;

		String cSIDUnique = "SELECT " + MESSAGE_CSID + " FROM " + TABLE_MESSAGE + " ";
		Cursor messageCursor = db.rawQuery(cSIDUnique, null);
		List<Integer> souldBeDeletedChatSession = new ArrayList<Integer>();
		while (messageCursor.moveToNext()) {
			id = messageCursor.getInt(messageCursor.getColumnIndex(MESSAGE_CSID));
			// contains on List<Integer> compares boxed values with equals, so the check is by
			// value.
			if (!souldBeDeletedChatSession.contains(messageCursor.getInt(messageCursor.getColumnIndex(MESSAGE_CSID)))) {
				souldBeDeletedChatSession.add(id);
			}

		}

		// TaskUtils converts the collected list into an int array for the caller.
		return TaskUtils.convertListToIntegerArray(souldBeDeletedChatSession);

	}

	/**
	 * Works on the given database instead of the db field, for code running before init has
	 * returned.
	 */
	public Cursor getAllMessagesSpecial(SQLiteDatabase db) {
		return db.query(TABLE_MESSAGE, null, null, null, null, null, null);
	}

	/**
	 * Same as insertMessage but on the given database and without messageDupid, which therefore
	 * takes its default of '0'; the insert trigger still fires.
	 */
	public long insertMessageSpecial(SQLiteDatabase db, long mmessageId, String chatMessageSenderID, int mCsid, String messageText,
			String status, String sendStatus, long time, int contentType, String keyword, String language, String fullJSON) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MESSAGE_MSG_ID, mmessageId);
		contentValues.put(MESSAGE_SENDER_ID, chatMessageSenderID);
		contentValues.put(MESSAGE_CSID, mCsid);
		contentValues.put(MESSAGE_CONTENT, messageText);
		contentValues.put(MESSAGE_STATUS, status);
		contentValues.put(MESSAGE_SEND_STATUS, sendStatus);
		contentValues.put(MESSAGE_TIME, time);
		contentValues.put(MESSAGE_CONTENT_TYPE, contentType);
		contentValues.put(MESSAGE_KEYWORD, keyword);
		contentValues.put(MESSAGE_LANGUAGE, language);
		contentValues.put(MESSAGE_FULL_JSON, fullJSON);
		return db.insert(TABLE_MESSAGE, null, contentValues);

	}

	// //////////////////////////////////////////////////////
	// TABLE_NEW_REG_SEARCH methods
	// //////////////////////////////////////////////////////

	public boolean insertNewRegUser(String qrc, String json) {
		// Sets the show flag to 1 explicitly; an existing qrc is not checked, so duplicates are
		// possible.
		ContentValues contentValues = new ContentValues();
		contentValues.put(NEW_REG_SEARCH_QRC, qrc);
		contentValues.put(NEW_REG_SEARCH_JSON, json);
		contentValues.put(NEW_REG_SEARCH_CAN_SHOW, 1);
		return db.insert(TABLE_NEW_REG_SEARCH, null, contentValues) > 0;
	}

	public boolean updateNewRegUser(String qrc, String json) {
		// Changes the JSON of every row with the qrc without touching the show flag, so hidden
		// entries stay hidden.
		ContentValues contentValues = new ContentValues();
		contentValues.put(NEW_REG_SEARCH_QRC, qrc);
		contentValues.put(NEW_REG_SEARCH_JSON, json);
		return db.update(TABLE_NEW_REG_SEARCH, contentValues, NEW_REG_SEARCH_QRC + " =? ", new String[] { "" + qrc }) > 0;
	}

	public boolean deleteNewRegUser(String qrc) {
		// Hides entries rather than deleting them: the flag becomes 0 and the row stays.
		ContentValues contentValues = new ContentValues();
		contentValues.put(NEW_REG_SEARCH_QRC, qrc);
		contentValues.put(NEW_REG_SEARCH_CAN_SHOW, 0);
		return db.update(TABLE_NEW_REG_SEARCH, contentValues, NEW_REG_SEARCH_QRC + " =? ", new String[] { "" + qrc }) > 0;
	}

	public Cursor getAllNewRegUser() {
		// Only visible entries, newest insert first.
		return db.query(TABLE_NEW_REG_SEARCH, null, NEW_REG_SEARCH_CAN_SHOW + " =? ", new String[] { "1" }, null, null, NEW_REG_SEARCH_ID
				+ " DESC");
	}

	public Cursor getNewRegUser(String qrc) {
		// No flag filter, so hidden entries are returned too; lets a caller tell "hidden" from
		// "never stored".
		return db
				.query(TABLE_NEW_REG_SEARCH, null, NEW_REG_SEARCH_QRC + " =? ", new String[] { "" + qrc }, null, null, NEW_REG_SEARCH_ID
						+ " DESC");
	}

	// //////////////////////////////////////////////////////
	// TABLE_VIEWED_USER_PROFILE previously viewed profiles
	// //////////////////////////////////////////////////////

	public boolean insertViewedUserProfile(String qrc, String pToken, String nn, String time) {
		// Appends a row; ordering later comes from the autoincrement id.
		ContentValues contentValues = new ContentValues();
		contentValues.put(VIEWED_USER_PROFILE_QRC, qrc);
		contentValues.put(VIEWED_USER_PROFILE_PTOKEN, pToken);
		contentValues.put(VIEWED_USER_PROFILE_NN, nn);
		contentValues.put(VIEWED_USER_PROFILE_TIME, time);
		return db.insert(TABLE_VIEWED_USER_PROFILE, null, contentValues) > 0;
	}

	public Cursor getAllViewedUserProfile() {
		// Most recently inserted first.
		return db.query(TABLE_VIEWED_USER_PROFILE, null, null, null, null, null, VIEWED_USER_PROFILE_ID + " DESC");
	}

	public boolean updateViewedUserProfile(String qrc, String pToken, String nn, String time) {
		// Updates the stored entry in place, so its position by id does not change.
		ContentValues contentValues = new ContentValues();
		contentValues.put(VIEWED_USER_PROFILE_QRC, qrc);
		contentValues.put(VIEWED_USER_PROFILE_PTOKEN, pToken);
		contentValues.put(VIEWED_USER_PROFILE_NN, nn);
		contentValues.put(VIEWED_USER_PROFILE_TIME, time);
		return db.update(TABLE_VIEWED_USER_PROFILE, contentValues, VIEWED_USER_PROFILE_QRC + " =? ", new String[] { "" + qrc }) > 0;
	}

	public boolean deleteViewedUserProfile(String qrc) {
		// Removes every entry for the qrc.
		return db.delete(TABLE_VIEWED_USER_PROFILE, VIEWED_USER_PROFILE_QRC + " =? ", new String[] { "" + qrc }) > 0;
	}

	public void deleteViewedUserProfileExceptLatest(int latestIneed) {
		// Keeps the latestIneed rows with the highest ids and deletes the rest: with 5, only the
		// five most recently inserted remain. A negative value gives LIMIT -1, which SQLite treats
		// as no limit, so nothing is deleted.
		String deletionQuery = VIEWED_USER_PROFILE_ID + " NOT IN ( SELECT " + VIEWED_USER_PROFILE_ID + " FROM "
				+ TABLE_VIEWED_USER_PROFILE + " ORDER BY " + VIEWED_USER_PROFILE_ID + " DESC LIMIT " + String.valueOf(latestIneed)
				+ " ) ";

		db.delete(TABLE_VIEWED_USER_PROFILE, deletionQuery, null);
	}

	// //////////////////////////////////////////////////////
	// PURCHASE_COIN - Google play purchase info
	// //////////////////////////////////////////////////////
	public boolean insertPurchaseCoinInfo(String packageID, String orederId, String token, String time) {
		// Records one purchase; the row id later passed to deletePurchaseCoinInfo is the
		// autoincrement key.
		ContentValues contentValues = new ContentValues();
		contentValues.put(PURCHASE_COIN_INFO_PACKAGE_ID, packageID);
		contentValues.put(PURCHASE_COIN_INFO_GOOGLE_ORDER_ID, orederId);
		contentValues.put(PURCHASE_COIN_INFO_GOOGLE_TOKEN, token);
		contentValues.put(PURCHASE_COIN_INFO_TIME, time);
		return db.insert(TABLE_PURCHASE_COIN_INFO, null, contentValues) > 0;
	}

	public Cursor getAllPurchaseCoinInfo() {
		// All stored purchase rows, in insertion order.
		return db.query(TABLE_PURCHASE_COIN_INFO, null, null, null, null, null, null);
	}

	public boolean deletePurchaseCoinInfo(int id) {
		// Deletes by the autoincrement id and reports whether that row existed.
		return db.delete(TABLE_PURCHASE_COIN_INFO, PURCHASE_COIN_INFO_ID + " =? ", new String[] { "" + id }) > 0;
	}

	// //////////////////////////////////////////////////////
	// PURCHASE_SUBSCRIPTION - Google play purchase info
	// //////////////////////////////////////////////////////
	public boolean insertPurchaseSubscriptionInfo(String packageID, String orderId, String token, String time, String checkStatusResult) {
		// Same layout as the purchase table plus a result text column.
		ContentValues contentValues = new ContentValues();
		contentValues.put(PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID, packageID);
		contentValues.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID, orderId);
		contentValues.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN, token);
		contentValues.put(PURCHASE_SUBSCRIPTION_INFO_TIME, time);
		contentValues.put(PURCHASE_SUBSCRIPTION_INFO_RESULT, checkStatusResult);
		return db.insert(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, contentValues) > 0;
	}

	public Cursor getAllPurchaseSubscriptionInfo() {
		// All stored subscription rows, in insertion order.
		return db.query(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null, null, null, null, null);
	}

	public boolean deletePurchaseSubscriptionInfo(int id) {
		// Deletes a single row by its autoincrement id.
		return db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, PURCHASE_SUBSCRIPTION_INFO_ID + " =? ", new String[] { "" + id }) > 0;
	}

	public int deletePurchaseSubscriptionInfo() {
		// Clears the table and returns the number of rows removed.
		return db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null);
	}

	/**
	 * DATABASE HELPER CLASS includes overridden methods and query for database
	 * creation, maintenance and upgrade
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Built only by init; the version constant decides whether onCreate or onUpgrade runs on
		 * open.
		 */
		private DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Creates the eleven tables and then the two message triggers. The triggers come last
		 * because their bodies name the message and session tables. Every statement uses IF NOT
		 * EXISTS, which lets onUpgrade call this again on a database whose unchanged tables are
		 * still present.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CHAT_SESSION);
			db.execSQL(CREATE_TABLE_MESSAGE);
			db.execSQL(CREATE_TABLE_USER);
			db.execSQL(CREATE_TABLE_SHOUT);
			db.execSQL(CREATE_TABLE_PUSH_NOTIFICATION);
			db.execSQL(CREATE_TABLE_BLOCK_USER);
			db.execSQL(CREATE_TABLE_FRIEND_PROFILE);

			// advertisment table
			db.execSQL(CREATE_TABLE_NEW_REG_SEARCH);
			db.execSQL(CREATE_TABLE_VIEWED_USER_PROFILE);
			// purchase table
			db.execSQL(CREATE_TABLE_PURCHASE_COIN_INFO);
			db.execSQL(CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO);

			db.execSQL(CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION);

			db.execSQL(CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION);
		}

		/**
		 * Drops six cache tables that onCreate rebuilds empty, and keeps chat sessions, messages,
		 * blocked users and purchases, extending them with ALTER TABLE. The version checks are
		 * cumulative: going from 17 to 24 runs all four blocks in order, adding the time and type
		 * columns and backfilling them, then the sender column and its backfill, then messageDupid
		 * and hideReceivedImage.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs the drops, column additions and backfills in one transaction, so they are
			// committed together.
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOUT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH_NOTIFICATION);

			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIEND_PROFILE);

			// advertisment table
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEW_REG_SEARCH);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIEWED_USER_PROFILE);

			// The backfill runs right after both columns are added, because it writes into them.
			if (oldVersion < 18) {
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_TIME + " INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_CONTENT_TYPE
						+ " INTEGER DEFAULT 0");
				updateChatsessionLastMessageInfoOnDBUpdate(db);
			}

			// The new column must exist before updateChatsessionLastMessageSenderID writes it.
			if (oldVersion < 19) {
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_SENDER_ID + " TEXT");
				updateChatsessionLastMessageSenderID(db);
			}
			// ALTER TABLE fails with SQLiteException when the column is already present; the error
			// is logged and the upgrade goes on.
			if (oldVersion < 23) {
				try {
					db.execSQL("ALTER TABLE " + TABLE_MESSAGE + " ADD COLUMN " + MESSAGE_DUPID + " TEXT DEFAULT 0");
				} catch (SQLiteException e) {
					Log.w(TAG, "Altering " + TABLE_MESSAGE + ": " + e.getMessage());
				}
			}
			if(oldVersion < 24)
			{
				// Existing sessions get 0 for the flag through the column default.
				db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_HIDE_RECEIVED_IMAGE + " INTEGER DEFAULT 0");
			}
			// Marks the transaction successful so endTransaction commits it; without this call
			// endTransaction would roll everything back.
			db.setTransactionSuccessful();
			// After the commit, onCreate recreates the dropped tables and creates any missing
			// trigger, leaving the kept tables untouched.
			db.endTransaction();

			// IF YOU CHANGE overridden method's query, please modify the
			// version correspondingly above
			onCreate(db);
		}

	}
}
