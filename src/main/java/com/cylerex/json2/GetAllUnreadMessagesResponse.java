package com.cylerex.json2;

/**
 * GetUnreadMessageResponse under the op code "getallunreadmessages" (final s); nothing in the app
 * sends it.
 */
public class GetAllUnreadMessagesResponse extends GetUnreadMessageResponse {

    @Override
    public String getOptCode() {
        // Only the op code changes; the body and parsing come from GetUnreadMessageResponse.
        return Get_All_Unread_Messages_Request_OPT_CODE;
    }
}
