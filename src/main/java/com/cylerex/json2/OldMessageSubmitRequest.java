package com.cylerex.json2;

/**
 * The chat message under the older op code "chatsend"; nothing in the app sends it.
 */
public class OldMessageSubmitRequest extends MessageSubmitRequest {

    @Override
    public String getOptCode() {
        // Only the op code differs; the body is the chatsendV2 request's.
        return OLD_MESSAGE_SUBMIT_REQUEST_OPT_CODE;
    }
}
