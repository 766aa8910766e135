package com.cylerex.model;

/**
 * An event that is named by its transaction type alone, e.g. a screen resume or pause.
 */
public class Normal extends SyncRequestDetail {

    /**
     * Starts empty rather than null; setTranType supplies the event name.
     */
    private String tranType = "";

    @Override
    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
}
