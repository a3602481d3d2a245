package com.zalleren.shortvideo.call.core;

/**
 * Receives session events from a call controller.
 */

public interface CallManager {
    void removeSession(CallController session);

    /**
     * extra is null when the call comes from a channel join or a respond message.
     */
    void showIncomingCall(CallController session,String channel, String account, String extra);
}
