package com.zalleren.shortvideo.video;

public interface VideoLifecycle {
    /**
     * Called by the shared player at the matching playback events.
     */
    void onPrepare();

    void onStop();

    /**
     * hands the item's title and source to the player.
     */
    void onPlayClick();

    void onPause();

    void onResume();

    /**
     * checks the network before playback continues.
     */
    void onStart();

    /**
     * Called on wifi just before playNow.
     */
    void onFinish();

    /**
     * shows the item's cover and buttons again.
     */
    void onShow();

    /**
     * full player screen.
     */
    void onEnterFullscreen();

    /**
     * inverse of full screen.
     */
    void onExitFullscreen();

    /**
     * asks whether to keep playing on a non-wifi connection.
     */
    void onChargeNetwork();
}
