/*
 * Carries a temporary message id that Message inherits with this getter and setter.
 */
package com.cylerex.fcsocial.chat.content;

public class FcsDbTables {
    private long tempMessageId;

    public long getTempMessageId() {
        return tempMessageId;
    }

    public void setTempMessageId(long tempMessageId) {
        this.tempMessageId = tempMessageId;
    }
}
