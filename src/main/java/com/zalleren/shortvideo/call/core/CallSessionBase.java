/*
 * Holds one current call record for a controller: startSession replaces it, and clearSession nulls
 * it and reports this controller to the manager.
 */
package com.zalleren.shortvideo.call.core;

/**
 * A base class of call controllers holding the current call record.
 */

public abstract class CallSessionBase implements CallController {
    protected final CallManager manager;
    /**
     * Null between calls; subclasses check it before acting and compare its channel and account
     * with incoming events.
     */
    protected CallRecord session;

    public CallSessionBase(CallManager manager) {
        this.manager = manager;
    }

    @Override
    public void startSession(CallUi ui, String account, String channel) {
        // Replaces any earlier record without telling the manager.
        session = new CallRecord(ui, account, channel);
    }

    protected void clearSession() {
        session = null;
        manager.removeSession(this);
    }

    protected static class CallRecord {
        public final CallUi ui;
        public final String account;
        public final String channel;

        public CallRecord(CallUi ui, String account, String channel) {
            this.ui = ui;
            this.account = account;
            this.channel = channel;
        }
    }
}
