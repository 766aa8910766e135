package com.cylerex.json;

/**
 * The love-guru intro for a friend: the same body as TopicRequest ("qrC"), under its own op code.
 */
public class IntroRequest extends TopicRequest {

    @Override
    public String getOptCode() {
        // Only the op code differs; the body is built entirely by TopicRequest.
        return Get_Intro_OPT_CODE;
    }
}
