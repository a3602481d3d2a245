/*
 * Plays one audio clip at a time through a single MediaPlayer and runs an AnimationDrawable on the
 * view that was tapped. togglePlay decides whether to start a new url, stop the current one or
 * restart it. play reads the clip from the local storage root when a non-empty copy exists there
 * and otherwise streams it from the image base url. The playing flag and the animation are shared
 * with PlaybackCompletionListener, which clears both when a clip ends. After release the player is
 * null, and the next play builds a new one.
 */
package com.zalleren.shortvideo.ui.widgets.audio;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.state.StoragePaths;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    /**
     * Last url passed to play; togglePlay compares against it to tell a repeat tap from a new
     * clip.
     */
    private String currentUrl;
    boolean playing;
    AnimationDrawable animation;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ErrorListener errorListener;

    public void setErrorListener(ErrorListener l) {
        errorListener = l;
    }

    private void play(String url) {
        currentUrl = url;
        // release sets the player to null, so the first play after a release creates a fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // reset returns the player to its idle state so a new data source can be set, whether or
        // not the stop above ran.
        mediaPlayer.reset();
        try {
            final File cachedFile = new File(StoragePaths.rootPath, url);
            // A zero-length file counts as absent, so an empty cached copy falls back to the
            // network.
            if (cachedFile.exists() && cachedFile.length() > 0) {
                Logger.logDebug("AudioPlayer", "play from cache");
                mediaPlayer.setDataSource(cachedFile.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } else {
                Logger.logDebug("AudioPlayer", "play from network");
                mediaPlayer.setDataSource(AstraeaApplicationLike.getAppContext(), Uri.parse(ImageLoader.imageBaseUrl + url));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(StartOnPreparedListener.create());
            }
            mediaPlayer.setOnCompletionListener(PlaybackCompletionListener.create(this));
            // Set as soon as playback is requested; for a streamed clip the sound only starts
            // later, in StartOnPreparedListener.
            playing = true;
        } catch (IOException e) {
            e.printStackTrace();
            playing = false;
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    private void stopPlayer() {
        playing = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                playing = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void togglePlay(String url, View anchor) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation.selectDrawable(0);
        }
        Drawable background = anchor.getBackground();
        if (background == null) {
            background = ((ImageView) anchor).getDrawable();
        }
        // The anchor needs an AnimationDrawable as its background or, without one, as its image;
        // anything else fails this cast.
        animation = (AnimationDrawable) background;
        // Example: tapping clip A while A plays resets the frame and stops it; tapping B while A
        // plays stops A and starts B; tapping A again after it ended replays it.
        if (!TextUtils.equals(url, currentUrl)) {
            stopPlayer();
            animation.start();
            play(url);
        } else {
            if (playing) {
                animation.selectDrawable(0);
                stopPlayer();
            } else {
                animation.start();
                play(url);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface ErrorListener {
        void onError(IOException e);
    }

}
