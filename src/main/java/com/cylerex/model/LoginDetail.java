package com.cylerex.model;

/**
 * Sent after a successful sign-in.
 */
public class LoginDetail extends SyncRequestDetail {

    /**
     * Sent as trantype; this event carries no further detail.
     */
    public static final String TRAN_TYPE = "login_success";

    @Override
    public String getTranType() {
        return TRAN_TYPE;
    }
}
