package com.cylerex.json2;

/**
 * Reply to the older op code "chatsend"; nothing in the app sends it.
 */
public class OldMessageSubmitResponse extends MessageSubmitResponse {

    @Override
    public String getOptCode() {
        // Only the op code differs; the body is the chatsendV2 reply's.
        return OLD_MESSAGE_SUBMIT_REQUEST_OPT_CODE;
    }
}
