package com.cylerex.json2;

/**
 * Reply of "kickuser". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class KickUserResponse extends EmptyCommand {

    @Override
    public String getOptCode() {
        // The same op code as the request; only the class marks this as the reply.
        return Kick_User_Request_OPT_CODE;
    }
}
