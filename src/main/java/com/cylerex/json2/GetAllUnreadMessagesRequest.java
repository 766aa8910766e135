package com.cylerex.json2;

/**
 * GetUnreadMessageRequest under the op code "getallunreadmessages" (final s); nothing in the app
 * sends it.
 */
public class GetAllUnreadMessagesRequest extends GetUnreadMessageRequest {

    @Override
    public String getOptCode() {
        // Only the op code changes; the body and parsing come from GetUnreadMessageRequest.
        return Get_All_Unread_Messages_Request_OPT_CODE;
    }
}
