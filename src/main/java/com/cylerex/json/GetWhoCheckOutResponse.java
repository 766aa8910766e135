package com.cylerex.json;

/**
 * Reply of "getwhocheckout". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class GetWhoCheckOutResponse extends EmptyCommand {

    /**
     * Same op code as GetWhoCheckOutRequest.
     */
    public String getOptCode() {
        return GET_WHO_CHECK_OUT;
    }
}
