package com.zalleren.shortvideo.call;

/**
 * Receives the video engine's events on the call screen.
 */
public interface CallListener {

    /**
     * The first frame of the remote user's video was decoded.
     */
    void onRtcStats(int uid, int width, int height, int elapsed);

    /**
     * The local user joined the video channel.
     */
    void onRtcError(String channel, int uid, int elapsed);

    /**
     * Any other engine event, with its arguments.
     */
    void onRtcEvent(int type, Object... args);
}
