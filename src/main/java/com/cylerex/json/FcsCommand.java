/*
 * Shared contract and constants for JSON messages exchanged per operation. Each message class
 * implements getJSON to write its fields as a JSON object string and setJSON to read them back. It
 * implements getOptCode to name the operation it belongs to, and a request and its response return
 * the same code, as FeedbackRequest and FeedbackResponse both return FEEDBACK_OPT_CODE. Responses
 * carry one of the integer result codes declared here.
 */
package com.cylerex.json;

public interface FcsCommand {

    /**
     * Operation codes: each constant is the string a message class returns from getOptCode. The
     * values differ in case and spelling from their constant names. For example,
     * FIND_FRIENDS_OPT_CODE is "Findfriends" with a capital F, so use the constant rather than
     * retyping the text.
     */
    public final static String INSTALL_APP = "installapp";
    public final static String Get_Potential = "potential";
    public final static String Get_Conversation_Topic_OPT_CODE = "topic";
    public final static String Get_Intro_OPT_CODE = "intro";

    public final static String GET_FRIEND_USER_PROFILE_OPT_CODE = "getfrienduserprofile";
    public final static String GET_USER_PROFILE_OPT_CODE = "getuserprofile";
    public final static String REG_USER_OPT_CODE = "reguser";
    public final static String REG_USER_OPT_CODE_GOOGLE = "googlereguser";
    public final static String SIGN_IN_OPT_CODE = "signin";
    public final static String SIGN_IN_OPT_CODE_GOOGLE = "googlesignin";
    public final static String IMAGETOKEN_OPT_CODE = "imagetokenreq";
    public final static String SIGN_OFF_OPT_CODE = "signoff";
    public final static String UDT_PROFILE_OPT_CODE = "updprofile";
    public final static String FAST_QUEST_OPT_CODE = "fastquestion";
    public final static String RESETUSERPASS_OPT_CODE = "resetpassword";
    public final static String FIND_FRIENDS_OPT_CODE = "Findfriends";
    public final static String FIND_NEW_USERS_OPT_CODE = "newusersearch";
    public final static String FREN_DETAIL_OPT_CODE = "frienddetail";
    public final static String DOWNLOADIMAGE_OPT_CODE = "getpicture";
    public final static String UPLOADIMAGE_OPT_CODE = "uploadimage";
    public final static String LOCATION_UPDATE_OPT_CODE = "locationupdate";
    public final static String ADD_NEARBY_OPT_CODE = "addnearby";
    public final static String GET_NEARBYDETAILS_OPT_CODE = "nearbydetails";
    public final static String GET_NEARBYLIST_OPT_CODE = "nearbylist";
    public final static String ADD_SHOUT_OPT_CODE = "addshout";
    public final static String DELETE_SHOUT_OPT_CODE = "deleteshout";
    public final static String EDIT_SHOUT_OPT_CODE = "editshout";
    public final static String GET_SHOUT_LIST_OPT_CODE = "shoutlist";
    public final static String GET_SHOUT_DETAIL_OPT_CODE = "shoutdetails";
    public final static String GET_FRIEND_INTEREST_OPT_CODE = "friendinterest";
    public final static String GET_ALL_INTEREST_DETAIL_OPT_CODE = "getallinterestdetail";
    public final static String BLOCK_USER_OPT_CODE = "block";
    public final static String UNBLOCK_USER_OPT_CODE = "unblock";
    public final static String FEEDBACK_OPT_CODE = "feedback";
    public final static String CHANGE_MSISDN_OPT_CODE = "changemsisdn";
    public final static String BLOCK_USER_LIST_OPT_CODE = "blocklist";
    public final static String  REPORT_ABUSE = "reportabuse";

    /**
     * Its value holds a space, which no other operation code here does.
     */
    public final static String deactivate_account = "deactivate account";

    public final static String Ads_Switch_OPT_CODE = "adsswitch";
    public final static String LAST_SYNC_UPDATE_OPT_CODE = "lastsyncupdate";
    public final static String COIN_PURCHASE = "purchasecoin";

    public final static String GET_POINT_OPT_CODE = "getpoint";
    public final static String GET_POINT_HISTORY_OPT_CODE = "getpointhistory";
    public final static String Get_Check_Point_Balance_OPT_CODE = "getcheckpointbalance";
    public final static String Get_Check_Point_Balance_Deduct_OPT_CODE = "getcheckpointbalanceDeduct";
    public final static String Get_Check_Gift_Image_Token_OPT_CODE = "getcheckgiftimagetoken";
    public final static String Get_Image = "getProfilePictureToken";
    public final static String Get_Total_Point_Balance_OPT_CODE = "gettotalpointbalance";

    public final static String GET_VERIFIED_POINT_OPT_CODE = "getverifypoint";
    public final static String Get_All_Gift_Details_OPT_CODE = "getallgiftdetails";
    public final static String Upload_Gift_OPT_CODE = "uploadgift";
    public final static String getImageV3 = "getimagev3";
    public final static String getImageV2 = "getImageV2";
    public final static String sendImageV3 = "sendimagev3";
    public final static String Get_Buy_Points_List_OPT_CODE = "getbuypointlist";
    public final static String Get_Payment_ID_OPT_CODE = "getpaymentid";
    public final static String Set_Payment_done_OPT_CODE = "setpaymentdone";
    public final static String UPLOAD_Profile_Picture_OPT_CODE = "uploadprofilepicture";
    public final static String uploadprofilepictureV2 = "uploadProfilePicV2";
    public final static String UPLOAD_BACKGROUND_IMAGE_OPT_CODE = "uploadprofilebackground";
    public final static String SEND_GIFT = "sendgift";
    public final static String GET_GIFT_BALANCE = "getgiftbalance";
    public final static String GET_WHO_CHECK_OUT = "getwhocheckout";
    /**
     * Differs from SEND_GIFT ("sendgift") only in the capital G, so String.equals treats them as
     * two different codes.
     */
    public final static String Send_Gift_Request_OPT_CODE = "sendGift";
    public final static String Send_Invitation_OPT_CODE = "sendinvitation";
    public final static String GET_USER_PROFILE_BY_QR_CODE_OPT_CODE = "getuserprofilebyQR";
    public final static String GCM_Update_OPT_CODE = "gcmupdate";

    /**
     * Result codes placed in a response's result field. msg_ok (1) means success, and
     * FeedbackResponse starts at msg_internal_error (99) until setResult replaces it. Values 8 and
     * 9 are not assigned here.
     */
    public final static int msg_ok = 1;
    public final static int msg_not_valid = 2;
    public final static int msg_auth_fail = 3;
    public final static int msg_invalid_user_email = 4;
    public final static int msg_dup_user_email = 5;
    public final static int msg_no_record_found=6;
    public final static int msg_insufficient_point = 7;
    public final static int msg_older_version = 10;
    public final static int msg_internal_error = 99;

    /**
     * Returns the message's fields as a JSON object string, the form setJSON reads.
     */
    String getJSON();

    /**
     * Fills the fields from a JSON string. In every class shown, the return value is true when
     * parsing failed or a key was missing and false on success, so a true result means error.
     */
    boolean setJSON(String jsonString);

    /**
     * Returns a one-line readable description; most classes here begin it with "Cmd:" and a
     * message name.
     */
    String getString();

    /**
     * Returns the operation code constant this message travels under.
     */
    String getOptCode();
}
