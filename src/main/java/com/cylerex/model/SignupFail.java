package com.cylerex.model;

/**
 * Sent when the server refuses a sign-up.
 */
public class SignupFail extends SyncRequestDetail {

    /**
     * Sent as trantype when the server refuses sign-up; carries no further detail.
     */
    public static final String TRAN_TYPE = "signup_fail";

    @Override
    public String getTranType() {
        return TRAN_TYPE;
    }
}
