/*
 * Defines what each message in the package provides. getJSON gives the request body or reply text,
 * setJSON fills the object from reply JSON, getString gives a readable summary, and getOptCode
 * gives the name FcsChatApi puts in the "optcode" header. The string constants are those names and
 * the int constants are status codes.
 */
package com.cylerex.json2;

public interface FcsCommand {
    public final static String Create_Chat_Session_OPT_CODE="createchatsession";
    public final static String Leave_Chat_Session_OPT_CODE="leavechatsession";
    public final static String Add_User_Chat_Request_OPT_CODE="invitechatsession";
    public final static String Delete_Chat_Session_OPT_CODE="deletechatsession";
    public final static String OLD_MESSAGE_SUBMIT_REQUEST_OPT_CODE="chatsend";
    public final static String Message_Submit_Request_OPT_CODE="chatsendV2";
    public final static String Get_Message_Request_OPT_CODE="getunreadmessage";
    public final static String Update_Message_Status_Request_OPT_CODE="updatemessagestatus";
    public final static String Update_Last_Message_Status_Request_Request_OPT_CODE="updlastmessagestatus";
    public final static String Update_User_Status_Request_OPT_CODE="updatechatsessionstatus";
    public final static String Upload_Media_Request_OPT_CODE="uploadmedia";
    public final static String Kick_User_Request_OPT_CODE="kickuser";
    public final static String Get_Chat_Session_List_OPT_CODE="getchatsessionlist";
    public final static String Get_Chatsession_Detail_OPT_CODE="getchatsessiondetail";
    public final static String Select_Unread_Message_Count_OPT_CODE="selectunreadcount";
    public final static String Get_All_Unread_Messages_Request_OPT_CODE="getallunreadmessages";
    public final static String SELECT_KEYWORD_OPT_CODE="selectkeyword";
    public final static String INSERT_COMMENT_OPT_CODE="insertcomment";
    public final static String GET_COMMENT_OPT_CODE="getcomment";
    public final static String Like_OR_Hug_OPT_CODE="likeorhug";
    public final static String Unlike_OR_UnHug_OPT_Code="unlikeorunhug";
    public final static String GET_Unread_Message_OPT_CODE="getallunreadmessage";

    public final static String GET_User_Album_List_OPT_CODE="useralbumlist";
    public final static String GET_ADVERTS="advert";
    /**
     * Returned by FcsChatApi's send helpers when any exception occurs. Those helpers use 0 for
     * success, and none of the codes here is 0.
     */
    public final static int msg_internal_error=99;
    public final static int msg_ok=1;
    public final static int msg_not_valid=2;
    public final static int msg_auth_fail=3;
    public final static int msg_invalid_user_email=4;
    public final static int msg_dup_user_email=5;
    public final static int msg_no_record_found=6;
    String getJSON();
    String getString();
    /**
     * In the implementations shown, true means the JSON couldn't be read and false means every
     * field was read. Fields read before a failure keep their new values.
     */
    boolean setJSON(String json);
    String getOptCode();
    
}
