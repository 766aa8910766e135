package com.cylerex.json2;

/**
 * Reply of "leavechatsession". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class LeaveChatSessionResponse extends EmptyCommand {

    @Override
    public String getOptCode() {
        // The same op code as the request; only the class marks this as the reply.
        return Leave_Chat_Session_OPT_CODE;
    }
}
