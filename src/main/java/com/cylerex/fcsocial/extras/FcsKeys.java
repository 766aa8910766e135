/*
 * Collects the app's shared key strings and codes: preference, intent and JSON field names,
 * message-type codes, counters, notification ids and request codes, plus enums for drawer entries
 * and message kinds. Code that stores a value and code that reads it back must use the same
 * constant, because any lookup matches the string exactly. Several constants share one string
 * value, which makes them interchangeable keys. Most members are static final, so javac copies
 * them into the classes that use them, and changing a value needs those classes rebuilt as well.
 */
package com.cylerex.fcsocial.extras;

public class FcsKeys {
	public static final String MSISDN = "msisdn";
	public static final String RESULT = "result";
	public static final String LANGUAGE = "language";
	public static final String GENDER = "gender";
	public static final String DATE_OF_BIRTH = "dateOfBirth";
	public static final String USER_ID = "userid";
	public static final String ATOKEN = "aToken";
	public static final String AUTOBOOT_PREF = "auto_boot";
	/**
	 * These int codes (LIKE 1, HUG 2) are separate from the string message types below, whose like
	 * code is "4"; one cannot be compared with the other.
	 */
	public static final int LIKE = 1;
	public static final int HUG = 2;
	public static final String SHOUT_MESSAGE = "shouts_message";
	/**
	 * Interest filter choice: 0 means all interests and 1 means only the ones in common.
	 */
	public static final int ALL_INTEREST = 0;
	public static final int COMMON_INTEREST = 1;
	public static final String USER_PASSCODE = "passcode";
	public static final String FRIEND_ID_KEY = "friendid";
	/**
	 * The key text here is the same as the constant's name, unlike most keys in this class, which
	 * use lower-case field names.
	 */
	public static final String FIRST_APP_START_TIME_ON_A_DAY = "FIRST_APP_START_TIME_ON_A_DAY";
	public static final String LAST_APP_START_TIME = "lastAppStartTime";
	public static final String LAST_MSG_ID = "lastmsgid";
	public static final String LAST_SHOUT_ID = "lastshoutid";
	public static final int MESSAGE_RECEIVED = 1;
	public static final String DATE_CREATED = "datecreated";
	public static final String PAGE_NAME = "pagename";
	public static final String INTEREST_KEY = "interest";
	/**
	 * Message types are decimal strings, so they must be compared with equals. The codes defined
	 * here are 1, 2, 4 to 12 and 17, with 5 (hugged) declared further down.
	 */
	public static final String MESSAGETYPE_CHAT = "1";
	public static final String MESSAGETYPE_GIFT = "2";
	public static final String MESSAGETYPE_SHOUT_LIKE = "4";
	public static final String MESSAGETYPE_SHOUT_COMMENTED = "7";
	public static final String MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU = "6";
	public static final String MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT = "9";
	public static final String MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT = "8";
	public static final String MESSAGETYPE_VIEWED_PROFILE = "17";

	public static final String MESSAGETYPE_PICTURE_ACCEPT = "10";

	public static final String MESSAGETYPE_PICTURE_REJECT = "11";

	public static final String MESSAGETYPE_FREE_FORMAT = "12";

	/**
	 * Free-format notifications use 137 and the general id is 120; both lie outside the 130-136
	 * per-type range further down.
	 */
	public static final int NOTIFICATION_FREE_FORMAT = 137;
	
	public static final int NOTIFICATION_ID = 120;
	public static final String USER_LOGGED_IN_FIRST = "logged_in";
	/**
	 * These three name stored counts of free messages, purchased messages and free shouts; the
	 * limit and used-count keys further down are separate strings.
	 */
	public static final String FREE_MESSAGE_NO = "FREE_MESSAGE_NO";
	public static final String PURCHASED_MESSAGE_NO = "PURCHASED_MESSAGE_NO";


	
	public static final String FREE_SHOUT_NO="FREE_SHOUT_NO";
	public static final String USER_PASSWORD = "password";
	public static final String AUTOBOOT = "autoboot";
	public static final String CHAT_MESSAGE = "message";
	/**
	 * Shares "mid" with NOTIFICATION_MID, so a value written under one key can be read back under
	 * the other.
	 */
	public static final String CHAT_MID = "mid";
	public static final String CHAT_LIST_MESSAGE_RETRIEVE = "chatListMessageRetrieve";
	/**
	 * Status codes are 0, 2, 4 and 5. NOT_SEEN and SENT_TO_ME are both 0, so a stored 0 matches
	 * either name.
	 */
	public static final int MESSAGE_NOT_SEEN = 0;
	public static final int MESSAGE_SENT_TO_ME = 0;
	public static final int MESSAGE_SEEN = 2;
	public static final int MESSAGE_DELIVERED = 4;
	public static final int MESSAGE_NOT_DELIVERED = 5;
	/**
	 * Has the same "status" text as CHAT_STATUS, so the two keys read the same entry.
	 */
	public static final String MESSAGE_STATUS = "status";
	public static final String USER_STATUS = "userStatus";
	public static final String FRINDLIST_KEY = "friendlist";
	public static final String FRIEND_NAME_KEY = "nn";
	public static final String FRIEND_PICTURE_KEY = "iToken";
	public static final String FRIEND_GENDER_KEY = "sex";
	/**
	 * Is a long 0 that serves as the starting value for the last-message id.
	 */
	public static final long DEFAULT_LAST_MESSAGE_ID = 0;
	public static final String FRIEND_AGE_KEY = "age";
	public static final String FRIEND_INTEREST_KEY = "interests";
	public static final String FREE_SHOUT_COMMENT_NO = "FREE_SHOUT_COMMENT_NO";
	public static final String FRIEND_ID_QRC = "qrC";
	/**
	 * Each used count is paired with an available limit for messages, shouts and shout comments;
	 * all six keys are different strings.
	 */
	public static final String USED_SEND_MESSAGE_COUNT = "used_send_message_count";
	public static final String AVAILABLE_SEND_MESSAGE_LIMIT = "available_send_message_limit";
	public static final String USED_POST_SHOUT_COUNT = "used_post_shout_count";
	public static final String AVAILABLE_POST_SHOUT_LIMIT = "available_post_shout_limit";
	public static final String AVAILABLE_SHOUT_COMMENT_LIMIT = "available_shout_comment_limit";
	public static final String USED_SHOUT_COMMENT_COUNT = "used_shout_comment_count";
	public static final String MESSAGE_ID = "msgid";
	public static final String CHAT_SESSION_ID = "chat session id";
	public static final String CHAT_MESSAGE_DATA = "keyword";
	public static final String GCM_REG_ID = "gcmRegistrationId";
	public static final String GCM_REGISTRATION_DONE = "gcmRegistrationDone";
	public static final String GCM_REGISTRATION_FLOW = "GCM registration flow";
	public static final String APP_VERSION = "appVersion";
	public static final String DATA_CHANGED = "data changed";
	public static final String MESSAGE_RETRIEVED = "message retrieved";
	public static final String QUESTION_SHOWED_DATE = "questionShowedDate";
	public static final String CHAT_SESSION_UPDATED = "chat session updated";
	public static final String GCM_REGISTERED = "gcmRegistered";
	public static final String CHAT_SESSION_MESSAGE_UPDATED = "chat session message udpated";
	/**
	 * Has a different string from LAST_MSG_ID ("lastmsgid"), so the two keys never refer to the
	 * same entry.
	 */
	public static final String LAST_MSG_ID_USER_PREF = "lastmsgiduserpref";
	public static final String USER_INFO = "userInfo";
	public static final String PROFILE_LOADED = "profileLoaded";
	public static final String MULTIPLE_USERS = "multipleUsers";
	public static final String CURRENT_SYSTEM_DATE = "current_system_date";
	public static final String FIRST_TIME_LOAD = "firstTimeLoad";
	public static final String IN_APP_BILLING = "in app billing";
	public static final String BILLING_ERROR = "billing error";
	public static final String POINT = "point";

	// Fast Question Filter Constants
	public static String FILTER_FAST_QUESTION_KEY = "FQ";
	/**
	 * From FILTER_FAST_QUESTION_KEY through LONGITUDE_KEY the keys are static but not final. javac
	 * does not inline them, and an assignment anywhere changes the key that every later read uses.
	 */
	public static String FILTER_SEARCH_CRITERIA_KEY = "FF";
	public static String JSON_FAST_QUESTION_KEY = "question";
	public static String JSON_Chat_Session_List = "chatsessionlist";
	public static String JSON_FAST_QUESTION_ANSWER_LIST_KEY = "answerslist";
	public static String JSON_FAST_QUESTION_PICTURE_URL_KEY = "FQ_URL";
	public static String JSON_FAST_QUESTION_INTEREST_NAME = "interestname";

	public static String INTENT_KEY_SEARCH_FILTER = "filter";

	public static String LATITIUD_KEY = "latitude";
	public static String LONGITUDE_KEY = "longitude";
	public static final String INTENT_SELECTED_FREN = "SELECTED_FREN";
	public static final String USER_COUNTRY_CODE = "countrycode";
	/**
	 * Has the same "lastunreadmesssage" text as NOTIFICATION_LAST_UNREAD_MSG further down, so
	 * either constant reaches the same entry.
	 */
	public static final String LAST_UNREAD_MESSAGE = "lastunreadmesssage";
	public static final String LAST_SHOUT_ID_FROM_LIST = "lastshoutidfromlist";
	public static final String PROFILE_COMPLETED = "profileCompleted";
	public static final String MESSAGETYPE_SHOUT_HUGGED = "5";
	public static final String COMMENT_ID = "commentId";
	public static final String NOTIFICATION_UIDS = "uids";
	public static final String ShoutId = "ShoutId";
	public static final String CHAT_STATUS_LIST = "statuslist";
	public static final String CHAT_LIST = "chatslist";
	public static final String NOTIFICATION_POINT="pointRedemption";
	public static final String CHAT_STATUS = "status";
	public static final String NOTIFICATION_LAST_UNREAD_MSG = "lastunreadmesssage";
	public static final String CHAT_SESSION_TOKEN = "chatsessiontoken";
	public static final String SHOW_CHAT_ICON = "showChatIcon";
	public static final String GIFT_ITEM_TOKEN_ON_PROFILE = "gift_image_token";
	public static final String GIFT_ITEM_COUNTER_ON_PROFILE = "gift_counter";	
	public static final String GIFT_BALANCE = "GIFT_BALANCE";
	public static final String SEND_GIFT = "send_gift";
	public static final String GIFT_ITEM = "Gift_item";
	public static final String GIFT_ITEMS_LOADED = "giftItemsLoaded";
	public static final String ACTIVE_CHAT_SESSION = "activeChatSession";
	public static final String DRAWN_LANGUAGE = "DRAWN_LANGUAGE";
	public static final String LIST_DELETE_MODE = "LIST_DELETE_MODE";
	public static final String LIST_SELECT_MODE = "LIST_SELECT_MODE";
	public static final String LIST_NORMAL_MODE = "LIST_NORMAL_MODE";
	/**
	 * MESSAGE_CONTENT_TYPE and CHAT_CONTENT_TYPE share the key "content_type". Its values here are
	 * normal, draw, image and gift.
	 */
	public static final String MESSAGE_CONTENT_TYPE="content_type";
	public static final String MESSAGE_CONTENT_TYPE_NORMAL="normal";
	public static final String MESSAGE_CONTENT_TYPE_GAME = "draw";
	public static final String NEARBY_POST_TIME_FROM = "NEARBY_POST_TIME_FROM";
	public static final String NEARBY_POST_TIME_TO = "NEARBY_POST_TIME_TO";
	public static final String CHAT_PAGE_MOVED = "chat_page_moved";
	/**
	 * Has the same "datetime" text as NOTIFICATION_DATE; likewise, CHAT_CSID and NOTIFICATION_CSID
	 * are both "csid".
	 */
	public static final String DATE_TIME = "datetime";
	public static final String GIFT_ITEM_REF_CODE = "ref_code";
	public static final String GIFT_CATEGORY_DESC = "cat_desc";
	public static final String GIFT_CATEGORY_LIST = "categorylist";
	public static final String CHAT_CSID="csid";
	public static final String GIFT_CATEGORY_ID = "cid";
	public static final String GIFT_CATEGORY_NAME = "cat_name";
	public static final String GIFT_ITEM_LIST = "giftslist";
	public static final String GIFT_ITEM_ID = "gid";
	public static final String GIFT_ITEM_DESC = "desc";
	public static final String GIFT_ITEM_PRICE_POINT = "price_point";
	public static final String GIFT_ITEM_TOTAL_PURCHASE_COUNT = "total_purchase";
	public static final String LOVEGURU_ENABLED = "LOVEGURU_ENABLED";
	public static final String DRAWN_IMAGE_PATH = "DRAWN_IMAGE_PATH";
	public static final String DRAWN_IMAGE_KEYWORD = "DRAWN_IMAGE_KEYWORD";
	public static final String DRAWN_IMAGE_FRIENDUID = "DRAWN_IMAGE_FRIENDUID";
	public static final String QUESTION_ALERT = "QUESTION_ALERT";
	public static final String SIMPE_ALERT = "SIMPE_ALERT";
	public static final String LIST_ALERT = "LIST_ALERT";
	public static final String NEARBY_MESSAGE = "NEARBY_MESSAGE_POST";
	public static final String NEARBY_MESSAGE_TIME = "NEARBY_MESSAGE_TIME";
	public static final String GIFT_ITEM_ENTRY_DATE = "giftCreatedDate";
	/**
	 * These are int request codes, 123 for delete and 124 for content; they are not
	 * NotificationManager ids.
	 */
	public static final int NOTIFICATION_DELTE_REQUEST = 123;
	public static final int NOTIFICATION_CONTENT_REQUEST = 124;
	// NotificationManager ID

	public static final int NOTIFICATION_ID_CHAT_MESSAGE = 130;
	/**
	 * NotificationManager ids run from 130 upward, one per kind of notification. Posting again
	 * with an id that is already showing replaces that entry instead of adding a second one.
	 */
	public static final int NOTIFICATION_ID_DRAWGAME_INVITE = 131;
	public static final int NOTIFICATION_ID_SHOUT_COMMENT = 132;
	public static final int NOTIFICATION_ID_LIKED = 133;
	public static final int NOTIFICATION_ID_HUGGED = 134;
	public static final int NOTIFICATION_ID_POINT_MESSAGE = 135;
	public static final int NOTIFICATION_ID_PIC_ACCEPTED = 136;
	public static final int NOTIFICATION_ID_PIC_REJECTED = 136;

	public static final String NOTIFICATION_COUNTER = "notificationcounter";
	public static final String NOTIFICATION_CSID = "csid";
	public static final String NOTIFICATION_DATE = "datetime";
	public static final String NOTIFICATION_MID = "mid";
	
	
	public static final String NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA";

	public static final String CURRENT_DATE_FROM_SERVER = "CurrentDateFromServer";
	public static final String IAID = "iaid";
	public static final String AD_REVEAL_TIME = "adrevealtime";
	public static final String CHAT_NAME = "name";
	public static final String CHAT_CONTENT_TYPE = "content_type";
	public static final String MESSAGE_CONTENT_TYPE_IMAGE = "image";
	public static final String MESSAGE_CONTENT_TYPE_GIFT = "gift";
	public static final String OPEN_GAME_PAGE = "OPEN_GAME_PAGE";
	public static final String INTEREST_IN = "interestIn";
	/**
	 * Traditional and simplified Chinese use the codes "cnt" and "cns"; the other languages
	 * further down use three-letter codes such as "eng".
	 */
	public static final String CHINESE_TRAD = "cnt";
	public static final String CHINESE_SIPML = "cns";
	public static final String USER_QR_CODE = "userQrCode";

	public static final String APPS_ICON= "apps_icon";
	public static final String APPS_NAME= "apps_name";
	public static final String APPS_SIZE= "apps_size";
	public static final String APPS_POINT= "apps_pont";
	public static final String APPS_PRICE= "apps_price";

	public static final String POINT_ICON= "point_icon";
	public static final String POINT_TITLE= "point_title";
	public static final String POINT_DOLLAR= "point_dollar";
	public static final String POINT_VALUE= "point_value";
	public static final String POINT_TOTAL= "points_total";
	public static final String POINT_MESSAGE= "points_message";
	public static final String POINT_HISTORY_ID= "phid";
	/**
	 * POINT_ID ("point_id") and BUY_POINT_ID ("pointid") are different strings and cannot stand in
	 * for each other.
	 */
	public static final String POINT_ID= "point_id";

	public static final String CHAT_INDEX="csindex";

	/**
	 * The order of the constants fixes ordinal() and the order of values(). Inserting an entry
	 * shifts the ordinal of every constant after it.
	 */
	public  enum DRAWER_ITEMS {
		MY_PROFILE,
		NEW_REGISTER_SEARCH,
		SEARCH,
		CHAT,
		SHOUT,
		ME,
		PROFILE_VIEWED,
		CHAT_TIPS,
		MORE,
		SUGGESTION_FEEDBACK,
		TERMS_AND_CONDITION

	}

	public  enum DRAWER_MORE_ITEMS {
		SUBSCRIPTION,
		SHARE,
		SETTING,
		LOGOUT
	}

	/**
	 * This enum is a separate set of kinds from the string MESSAGETYPE codes and from the
	 * content_type values.
	 */
	public enum MESSAGE_TYPE {
		NORMAL_MESSAGE, LOVE_GURU, MEDIA_MESSAGE, SEND_GIFT
	}

	/**
	 * Uses names for the shout notification kinds that the string codes give as numbers, for
	 * example COMMENT for "7" and LIKE_COMMENT for "8".
	 */
	public enum SHOUT_NOTIFICATION_CONTENT_TYPE {
		COMMENT, LIKE, HUG, LIKE_COMMENT, HUG_COMMENT
	}

	public static final String AD_RELATED_INFO = "adrelatedinfo";

	public static final String AD_PURCHASE_ORDER = "adpurchaseorder";
	public static final String BUY_POINT_ID = "pointid";

	public static final String BUY_POINT_AMOUNT = "pointvalue";
	public static final String BUY_POINT_PRICE = "pointprice";
	public static final String BUY_POINT_DESCRIPTION = "pointdescription";
	public static final String CURRENT_USER_GENDER = "current_user_gender";

	public static final String FRIENDS_INFO_JSON = "FRIENDS_INFO_JSON";
	public static final String USER_INFO_JSON = "USER_INFO_JSON";
	public static final String CHAT_SESSIONS_FOR_CONVERSATION_VIEWPAGER = "chat_sessions_for_conversation_view_pager";
	public static final String ITEM_NO_FOR_CONVERSATION_VIEWPAGER = "item_no_for_conversation_view_pager";
	/**
	 * Slot numbers 4, 5 and 6 come one after another, so each view slot has its own number.
	 */
	public static final int FRIENDS_PROFILE_VIEW_SLOT_NO = 4;
	public static final int PERSONAL_ALBUM_IMAGE_VIEW_SLOT_NO = 5;
	public static final int PUBLIC_ALBUM_IMAGE_VIEW_SLOT_NO = 6;
	public static final String START_MESSAGE_SENDER_TASK = "START_MESSAGE_SENDER_TASK";
	public static final String CAPTURED_IMAGE_PATH = "capturedImagePath";

	public static final String ENGLISH = "eng";
	public static final String INDONESIA = "ido";
	public static final String MALAYSIA = "mal";
	public static final String PAGE_FROM = "from_page";
	public static final String USER_PHOTO = "photosection";
	public static final String USER_PHOTO_BACKGROUND = "photobackground";
	public static final String USER_PROFILE_PICTURE_TOKEN = "profilePictureToken";
	public static final String USER_COVER_PICTURE_TOKEN = "coverPictureToken";
	public static final String USER_EMAIL = "email";
	/**
	 * USER_NAME and NICK_NAME are both "nickname", and USER_PHOTO shares "photosection" with
	 * GIFT_ITEM_IMAGE_TOKEN. Changing one value in such a pair separates keys that currently
	 * match.
	 */
	public static final String USER_NAME = "nickname";
	public static final String NICK_NAME = "nickname";
	public static final String CHAT_SESSION_7_DAY_MARKER = "CHAT_SESSION_7_DAY_MARKER";
	public static final String GOOGLE_PLAY_RATE_PREF = "google_play_rate";

	public static final String GIFT_ITEM_IMAGE_TOKEN = "photosection";
	public static final String MSG_DUPID = "dupid";
	public static final String NEW_REG_LAST_QUERY_TIME = "NEW_REG_LAST_QUERY_TIME";

	public static final String SEARCH_AGE_MIN = "SEARCH_AGE_MIN";
	public static final String SEARCH_AGE_MAX = "SEARCH_AGE_Max";
	public static final String SEARCH_GENDER = "SEARCH_GENDER";
	public static final String SEARCH_DISTANCE = "SEARCH_DISTANCE";
	public static final String SEARCH_PAGE_FIRST_TIME = "searchpagefirsttime";
	public static final String SearchResults = "SearchResults";
	public static final String MSG_SOUND_ENABLED = "MSG_SOUND_ENABLED";

	public static final String PUSH_NOTIFICATION_ENABLED = "PUSH_NOTIFICATION_ENABLED";
}
