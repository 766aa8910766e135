package com.cylerex.model;

/**
 * One lastsyncupdate event: what happened in the app (the transaction type) and, for some events,
 * the details that go with it. LastSyncUpdateRequest sends it under "requestdetail".
 */
public abstract class SyncRequestDetail {

    /**
     * Names the event, e.g. "app_main_view_resume" or "login_success".
     */
    public abstract String getTranType();
}
