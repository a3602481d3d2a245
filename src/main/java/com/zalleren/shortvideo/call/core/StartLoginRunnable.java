/*
 * Starts the session's native Agora client on whatever thread runs it, a new thread created by
 * AgoraCallSession's constructor, so start does not block that caller.
 */
package com.zalleren.shortvideo.call.core;

/**
 * Starts the Agora signaling API on another thread.
 */

final class StartLoginRunnable implements Runnable {
    private final AgoraCallSession session;

    public static Runnable create(AgoraCallSession session) {
        return new StartLoginRunnable(session);
    }

    private StartLoginRunnable(AgoraCallSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.api.start();
    }
}
