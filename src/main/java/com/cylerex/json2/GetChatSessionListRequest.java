package com.cylerex.json2;

/**
 * Asks for every chat session of the user named by the access token; the body is "{}".
 */
public class GetChatSessionListRequest extends EmptyCommand {

    @Override
    public String getOptCode() {
        // Only this op code sets it apart from the other EmptyCommand subclasses.
        return Get_Chat_Session_List_OPT_CODE;
    }
}
