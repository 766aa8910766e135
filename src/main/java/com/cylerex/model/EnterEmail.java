package com.cylerex.model;

/**
 * Sent when the sign-up e-mail field gets the focus.
 */
public class EnterEmail extends SyncRequestDetail {

    /**
     * The trantype value the server receives for this event.
     */
    public static final String TRAN_TYPE = "enter_email";

    @Override
    public String getTranType() {
        return TRAN_TYPE;
    }
}
