/*
 * Shared, stateless prepared listener that starts a MediaPlayer once asynchronous preparation
 * completes; AudioPlayer uses it for clips streamed from the network.
 */
package com.zalleren.shortvideo.ui.widgets.audio;

import android.media.MediaPlayer;

final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {

    private static final StartOnPreparedListener INSTANCE = new StartOnPreparedListener();

    private StartOnPreparedListener() {
    }

    public static MediaPlayer.OnPreparedListener create() {
        return INSTANCE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

}
