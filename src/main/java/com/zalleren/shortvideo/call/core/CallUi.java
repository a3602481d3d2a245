package com.zalleren.shortvideo.call.core;

/**
 * Callbacks from a call session to its UI.
 */

public interface CallUi {
    void onAccepted();
    void onRefused();
    void onEnded();
    void onMessage(String data);
    /**
     * The timeout action also calls this, and it leaves the session in place.
     */
    void onFailed();
}
