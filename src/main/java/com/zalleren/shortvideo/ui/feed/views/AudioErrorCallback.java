package com.zalleren.shortvideo.ui.feed.views;

import java.io.IOException;

import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;

/**
 * AudioPlayer.ErrorListener that shows FeedFragment's playback error toast.
 */
final class AudioErrorCallback implements AudioPlayer.ErrorListener {
    /**
     * Held strongly for as long as the player keeps this listener.
     */
    private final FeedFragment fragment;

    private AudioErrorCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create an AudioPlayer.ErrorListener.
     *
     * @param fragment The FeedFragment instance
     * @return AudioPlayer.ErrorListener instance
     */
    public static AudioPlayer.ErrorListener create(FeedFragment fragment) {
        // Each call returns a new listener instance.
        return new AudioErrorCallback(fragment);
    }

    @Override
    public void onError(IOException e) {
        // The exception is not logged or rethrown here.
        fragment.showToast("播放失败，请重试", 0);
    }
}
