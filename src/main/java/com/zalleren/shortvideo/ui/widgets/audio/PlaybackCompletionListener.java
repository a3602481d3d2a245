/*
 * Resets an AudioPlayer when its clip ends: it clears the playing flag, so the next tap on the
 * same url replays the clip, and stops the anchor's animation on its first frame.
 */
package com.zalleren.shortvideo.ui.widgets.audio;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final AudioPlayer audioPlayer;

    private PlaybackCompletionListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public static MediaPlayer.OnCompletionListener create(AudioPlayer audioPlayer) {
        return new PlaybackCompletionListener(audioPlayer);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioPlayer.playing = false;
        if (audioPlayer.animation != null && audioPlayer.animation.isRunning()) {
            audioPlayer.animation.stop();
            audioPlayer.animation.selectDrawable(0);
        }
    }

}
