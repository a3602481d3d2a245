/*
 * Wraps an inflated video layout and a MediaPlayer into an embeddable player that can move between
 * parent views, switch to full screen, and respond to taps, seek-bar drags and full-screen swipes.
 * A host calls start with a lifecycle callback, then setTitleAndSource to begin asynchronous
 * preparation and attachToParent to place the view; reset or stop tears the session down.
 * PlaybackController holds the shared playback state (a PlayState value plus duration and video
 * size), which every listener reads and writes. MediaActionHandler runs seek and release work on a
 * background thread. MediaPlayerListener turns player events into UI updates, and a periodic task
 * keeps the seek bar and elapsed time in step with playback.
 */
package com.zalleren.shortvideo.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.teldalin.astraealib.util.TimeUtils;
import com.teldalin.astraealib.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

/**
 * Registers itself as a network listener only between start and reset, so network-change callbacks
 * arrive only while a session is active.
 */
public class VideoPlayerView implements NetworkMonitor.Listener {

    /**
     * Bits kept in flags: FLAG_FULL marks full-screen mode, FLAG_DRAG is set between the start and
     * end of a seek-bar touch, and FLAG_TITLE says whether the title shows outside full screen.
     */
    protected static final int FLAG_FULL = 1;

    protected static final int FLAG_DRAG = 1 << 1;

    protected static final int FLAG_TITLE = 1 << 2;

    /**
     * Pixel gap between the start label's icon and its text, applied only when the label has text.
     */
    protected final int edgeOffset;

    protected final View rootView;

    protected final VideoView videoView;

    protected final ImageView playButton;

    protected final TextView startText;

    protected final TextView titleText;

    protected final TextView elapsedText;

    protected final TextView durationText;

    protected final SeekBar seekBar;

    protected final View backView;

    protected final ImageView screenButton;

    protected final View toolBar;

    protected final View maskView;

    protected final View volumeContainer;

    protected final ProgressBar volumeBar;

    protected final View fastContainer;

    protected final ProgressBar fastProgress;

    protected final TextView fastTimeText;

    protected final ImageView fastIcon;

    protected final ProgressBar loadingBar;

    protected final SimpleDraweeView coverView;

    protected final AudioManager audioManager;

    /**
     * Upper bound for the music-stream volume; it is also volumeBar's max, so the bar's progress
     * equals the stream volume index.
     */
    protected final int maxVolume;

    protected final TelephonyManager telephonyManager;

    protected final PlaybackController playback;

    /**
     * The cover is shown only when this is non-empty; see showCover.
     */
    protected String coverUrl;

    /**
     * Any combination of the FLAG_* bits above.
     */
    protected int flags;

    /**
     * Created from the TextureView's SurfaceTexture when it becomes available and cleared when it
     * is destroyed; startPlayback falls back to PENDING while it is null.
     */
    protected Surface surface;

    /**
     * Main-looper handler used to post the video resize after a full-screen toggle, so the resize
     * runs on a later main-loop turn, after the host's full-screen callback has returned.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Hides the controls only if playback is still PLAYING when it fires, so controls stay visible
     * while paused.
     */
    protected Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (playback.state == PlayState.PLAYING) {
                setControlsVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Pauses playback once an incoming call starts ringing; it is registered in start and
     * unregistered in reset.
     */
    protected PhoneStateListener phoneStateListener =  new PhoneStateListener(){

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                pausePlayback();
            }
        }
    };

    /**
     * Non-null only between start and reset; many methods return early or skip notifications when
     * it is null, so null means no active session.
     */
    protected VideoLifecycle playerCallback;

    /**
     * Container currently holding rootView, or null when detached.
     */
    protected ViewGroup parentView;

    /**
     * Inflates the layout through the application context with no parent, so rootView can later be
     * added to any container through attachToParent. A single ControlsListener handles surface,
     * click and seek-bar events, and a single GestureTouchListener handles touches on both the
     * video and root views. FLAG_TITLE is the only flag that can be set at construction, and
     * playback begins in INITIAL.
     */
    public VideoPlayerView(Context context, boolean isShowTitle) {

        edgeOffset = (int) context.getResources().getDimension(R.dimen.x20);

        Context ctx = context.getApplicationContext();
        // With a null root, the layout params that take effect are the ones passed later to
        // attachToParent.
        rootView = LayoutInflater.from(ctx).inflate(R.layout.video_player_view, null);

        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        elapsedText = (TextView) rootView.findViewById(R.id.video_elapsed);
        durationText = (TextView) rootView.findViewById(R.id.video_duration);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_progress);
        startText = (TextView) rootView.findViewById(R.id.video_start);
        titleText = (TextView) rootView.findViewById(R.id.video_title);
        playButton = (ImageView) rootView.findViewById(R.id.video_btn_play);
        backView = rootView.findViewById(R.id.video_back);
        screenButton = (ImageView) rootView.findViewById(R.id.button_screen);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.video_loading);
        toolBar = rootView.findViewById(R.id.video_tool_bar);
        maskView = rootView.findViewById(R.id.video_view_mask);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.video_player_cover_view);

        ControlsListener controlsListener = new ControlsListener();
        videoView.setSurfaceTextureListener(controlsListener);
        videoView.setOnClickListener(controlsListener);
        rootView.setOnClickListener(controlsListener);
        startText.setOnClickListener(controlsListener);
        playButton.setOnClickListener(controlsListener);
        screenButton.setOnClickListener(controlsListener);
        backView.setOnClickListener(controlsListener);

        volumeContainer = rootView.findViewById(R.id.volume_container);
        volumeBar = (ProgressBar) volumeContainer.findViewById(R.id.audio_volume);
        fastContainer = rootView.findViewById(R.id.video_fast_container);
        fastIcon = (ImageView) fastContainer.findViewById(R.id.video_fast_ward);
        fastTimeText = (TextView) fastContainer.findViewById(R.id.video_fast_time);
        fastProgress = (ProgressBar) fastContainer.findViewById(R.id.video_fast_progress);

        seekBar.setOnSeekBarChangeListener(controlsListener);
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sharing the max lets setVolume write the same clamped index to both the bar and the
        // stream.
        volumeBar.setMax(maxVolume);

        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        GestureTouchListener gestureListener = new GestureTouchListener();
        videoView.setOnTouchListener(gestureListener);
        rootView.setOnTouchListener(gestureListener);

        // The listener passed here is bound to each new MediaPlayer that prepare creates.
        playback = new PlaybackController(new MediaPlayerListener());

        if (isShowTitle) {
            flags = FLAG_TITLE;
        } 
    }

    /**
     * Network-change callback. For types 103 or 101 it asks the host to react through
     * onChargeNetwork when playback still needs data. That is the case while playing with the
     * buffered amount short of the seek-bar max, or while still loading or preparing. Nothing
     * happens without an active session.
     */
    @Override
    public void onStateChanged(int type) {
        if (playerCallback == null) {
            return;
        }
        if (type == 103 || type == 101) {
            int bufferSize = seekBar.getSecondaryProgress();
            // Because && binds tighter than ||, this reads as (PLAYING and not fully buffered) or
            // LOADING or PREPARE.
            if (playback.state == PlayState.PLAYING && bufferSize < seekBar.getMax()
                    || playback.state == PlayState.LOADING || playback.state == PlayState.PREPARE) {
                playerCallback.onChargeNetwork();
            }
        }
    }

    /**
     * Begins a session. It pauses other music, resets any previous session, registers the network
     * and call listeners, shows the loading look, then sets PREPARE and stores the callback. The
     * reset still notifies the old callback's onShow. The callback must be stored last: reset
     * clears playerCallback, so storing it earlier would make reset notify and drop the new one.
     */
    public void start(VideoLifecycle callback, boolean keepFullScreen) {

        pauseOtherAudio();

        reset(keepFullScreen);

        NetworkMonitor.addListener(this);

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        showLoading();

        // PREPARE is one of the two states in which setTitleAndSource accepts a source.
        playback.state = PlayState.PREPARE;

        playerCallback = callback;
    }

    /**
     * Acts only in PREPARE or FAILURE, so it must follow start; in other states the source and
     * title are ignored. prepare moves the state to LOADING on success. If creating the player
     * throws, the state stays INITIAL, because prepare calls release first.
     */
    public void setTitleAndSource(String title, String url) {
        if (playback.state == PlayState.PREPARE || playback.state == PlayState.FAILURE) {
            playback.prepare(url);
            titleText.setText(title);
        }
    }

    /**
     * Resets the drawee hierarchy before loading, so the previous cover does not stay on screen
     * while the new one loads.
     */
    public void setCoverUrl(String url) {
        coverUrl = url;
        coverView.getHierarchy().reset();
        ImageLoader.loadImage(coverView, coverUrl);
    }

    /**
     * If already playing, nothing happens. HOLDING, meaning paused before preparation finished,
     * goes through resumePlayback. Every other state tries startPlayback, which either starts the
     * player or marks the state PENDING.
     */
    public void resumeOrPlay() {
        switch (playback.state) {
            case PLAYING:
                break;
            case HOLDING:
                resumePlayback();
                break;
            default:
                startPlayback();
                break;
        }
    }

    /**
     * Skips PAUSED, because pausePlayback's PAUSED branch would only re-show the title bar.
     */
    public void onPause() {
        if (playback.state != PlayState.PAUSED) {
            pausePlayback();
        }
    }

    public void stop() {
        reset(false);
    }

    /**
     * Releases the player, detaches from the parent and hides the video, cover and overlays. If a
     * session was active, it leaves full screen unless keepFullScreen is set, tells the callback
     * onShow and drops it. The network and call listeners are unregistered either way.
     */
    public void reset(boolean keepFullScreen) {
        playback.release();

        // A null parent removes rootView from its current container without adding it anywhere
        // else.
        attachToParent(null, -1, null);

        videoView.setVisibility(View.INVISIBLE);
        toolBar.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.GONE);

        if (playerCallback != null) {

            // This must run before playerCallback is cleared, because toggleFullScreen does
            // nothing without a callback.
            if (isFullScreen() && !keepFullScreen) {
                toggleFullScreen();
            }

            playerCallback.onShow();
            playerCallback = null;
        }
        NetworkMonitor.removeListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Moves rootView into parentView at childIndex with the given params, or only removes it when
     * parentView is null. detachLayer is called only when moving from one parent to another, not
     * on plain removal. Passing the current parent removes the view and adds it again.
     */
    public void attachToParent(ViewGroup parentView, int childIndex, ViewGroup.LayoutParams params) {
        if (this.parentView != null) {
            if (parentView != null) {
                videoView.detachLayer();
            }
            this.parentView.removeView(rootView);
        }
        if (parentView != null) {
            parentView.addView(rootView, childIndex, params);
        }
        this.parentView = parentView;
    }

    public boolean isFullScreen() {
        return (flags & FLAG_FULL) != 0;
    }

    /**
     * Returns true only when it actually left full screen, so a caller can tell whether anything
     * changed.
     */
    public boolean exitFullScreen() {
        if (isFullScreen() && playerCallback != null) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    /**
     * True for every state except INITIAL. release resets the state to INITIAL, so a stopped
     * player reads as not started, while FAILURE, set after release, reads as started.
     */
    public boolean hasStarted() {
        return playback.state != PlayState.INITIAL;
    }

    public void setTitleShown(boolean show) {
        if (show) {
            flags |= FLAG_TITLE;
        } else {
            flags &= ~FLAG_TITLE;
        }
        // Outside full screen the title follows the flag right away.
        titleText.setVisibility((flags & FLAG_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Flips FLAG_FULL and updates the back, volume, seek-preview and title views. It also notifies
     * the callback so the host can resize or reparent, and swaps the screen-button icon. Entering
     * full screen schedules the controls to auto-hide. In both directions the texture is resized
     * later through uiHandler.
     */
    public void toggleFullScreen() {
        if (playerCallback == null) {
            return;
        }

        if (isFullScreen()) {

            backView.setVisibility(View.INVISIBLE);
            volumeContainer.setVisibility(View.INVISIBLE);
            fastContainer.setVisibility(View.INVISIBLE);
            titleText.setVisibility((flags & FLAG_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);

            // Cleared before the callback, so isFullScreen already reads false inside
            // onExitFullscreen.
            flags &= ~FLAG_FULL;

            playerCallback.onExitFullscreen();

            screenButton.setImageResource(R.drawable.video_screen_maximum);
        } else {

            // Set before onEnterFullscreen for the same reason: the host sees the new mode during
            // the callback.
            flags |= FLAG_FULL;

            backView.setVisibility(View.VISIBLE);

            playerCallback.onEnterFullscreen();

            screenButton.setImageResource(R.drawable.video_screen_restore);

            scheduleHideControls();
        }

        uiHandler.post(() -> relayoutVideo());
    }

    protected void relayoutVideo() {
        adjustTextureSize();
        videoView.requestLayout();
    }

    /**
     * Fits the video inside rootView while keeping its aspect ratio, first by width and then
     * limited by height. Example: a 1920x1080 video in a 1080x1920 root gives scale 0.5625, height
     * 607 and width 1080. In a 2000x1000 root the height would be 1125, which exceeds 1000, so the
     * height becomes 1000 and the width 1000/0.5625 = 1777.
     */
    protected void adjustTextureSize() {
        if (!hasStarted()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

        int parentWidth = rootView.getWidth();
        int parentHeight = rootView.getHeight();

        float scale = (float) playback.videoHeight / playback.videoWidth;
        layoutParams.height = (int) (parentWidth * scale);
        layoutParams.width = parentWidth;

        if (layoutParams.height > parentHeight) {
            layoutParams.height = parentHeight;
            layoutParams.width = (int) (parentHeight / scale);
        }
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * A textId of 0 means icon only: the text and icon padding are cleared. Otherwise the text is
     * shown with edgeOffset padding. The icon always sits on the left.
     */
    protected void setStartLabel(int iconId, int textId) {
        if (textId == 0) {
            startText.setText(null);
            startText.setCompoundDrawablePadding(0);
        } else {
            startText.setText(textId);
            startText.setCompoundDrawablePadding(edgeOffset);
        }
        startText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    protected void showStartLabel(int iconId, int textId, int visibility) {
        startText.setVisibility(visibility);
        setStartLabel(iconId, textId);
    }

    /**
     * Used for playback errors: hides the loading bar, cover and controls, then shows the replay
     * icon with the given message and a small play icon.
     */
    protected void showReplay(int messageResId) {
        loadingBar.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        setControlsVisibility(View.INVISIBLE);
        showStartLabel(R.drawable.video_state_replay, messageResId, View.VISIBLE);
        playButton.setImageResource(R.drawable.video_state_play_small);
    }

    //****************暂停，播放按钮，进度条***************//
    protected void showLoading() {
        showCover();
        loadingBar.setVisibility(View.VISIBLE);
        showStartLabel(R.drawable.video_state_pause, 0, View.INVISIBLE);
        playButton.setImageResource(R.drawable.video_state_pause_small);
    }

    /**
     * Works only in PLAYING, PAUSED or PENDING. If the controls are hidden they are shown and get
     * an auto-hide timer; if shown, they are hidden immediately.
     */
    protected void toggleControls() {

        if (playback.state != PlayState.PLAYING && playback.state != PlayState.PAUSED
                && playback.state != PlayState.PENDING) {
            return;
        }
        if (toolBar.getVisibility() != View.VISIBLE) {
            setControlsVisibility(View.VISIBLE);
            scheduleHideControls();
        } else {
            setControlsVisibility(View.INVISIBLE);
        }
    }

    public void showCover() {
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from HOLDING. If a player is still preparing, it restores the loading look and sets
     * LOADING, so onPrepared starts playback automatically. With no player, it asks the host for a
     * new one through onPlayClick and returns to PREPARE.
     */
    protected void resumePlayback() {
        if (playback.player != null) {
            showStartLabel(R.drawable.video_state_pause, 0, View.INVISIBLE);
            playButton.setImageResource(R.drawable.video_state_pause_small);
            loadingBar.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            playback.state = PlayState.LOADING;
        } else if (playerCallback != null) {
            playerCallback.onPlayClick();
            playback.state = PlayState.PREPARE;
        }
    }

    /**
     * Starts only when both a player and a surface exist; otherwise it sets PENDING, which
     * onSurfaceTextureAvailable picks up later. The screen is kept on in both cases.
     */
    protected void startPlayback() {
        if (playback.player != null && surface != null) {
            pauseOtherAudio();
            playback.player.setSurface(surface);
            playback.start();
            showStartLabel(R.drawable.video_state_pause, 0, View.INVISIBLE);
            playButton.setImageResource(R.drawable.video_state_pause_small);
        } else {
            playback.state = PlayState.PENDING;
        }
        rootView.setKeepScreenOn(true);
    }

    /**
     * Used to replay after completion: restarts, hides the end-of-video mask and tells the host
     * onStart. Nothing happens without an active callback.
     */
    protected void retry() {
        if (playerCallback != null) {
            startPlayback();
            maskView.setVisibility(View.GONE);
            playerCallback.onStart();
        }
    }

    /**
     * Behaviour depends on the state. Idle and end states ignore it. While preparing or loading,
     * the state becomes HOLDING, so onPrepared stores WAITING instead of auto-starting. While
     * playing, it pauses the player, shows the play label and, with the title flag, the title bar.
     * When already paused, it only re-shows the title bar. WAITING, PENDING and HOLDING fall to
     * the default and become PAUSED without touching the player.
     */
    protected void pausePlayback() {

        switch (playback.state) {
            case INITIAL:
            case FAILURE:
            case REPLAY:
                break;
            case PREPARE:
            case LOADING:
                playback.state = PlayState.HOLDING;
                showStartLabel(R.drawable.video_state_play, 0, View.VISIBLE);
                playButton.setImageResource(R.drawable.video_state_play_small);
                loadingBar.setVisibility(View.INVISIBLE);
                break;
            case PLAYING:
                if (playback.player != null) {
                    playback.pause();
                    playButton.setImageResource(R.drawable.video_state_play_small);
                    showStartLabel(R.drawable.video_state_play, 0, View.VISIBLE);
                    if ((flags & FLAG_TITLE) != 0) {
                        titleText.setVisibility(View.VISIBLE);
                        toolBar.setVisibility(View.VISIBLE);
                    }
                    // Keep-screen-on is dropped only when a player was actually paused.
                    rootView.setKeepScreenOn(false);
                }
                break;
            case PAUSED:
                if ((flags & FLAG_TITLE) != 0) {
                    titleText.setVisibility(View.VISIBLE);
                    toolBar.setVisibility(View.VISIBLE);
                    if (isFullScreen()) {
                        backView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                loadingBar.setVisibility(View.INVISIBLE);
                playback.state = PlayState.PAUSED;
                setStartLabel(R.drawable.video_state_play, 0);
                playButton.setImageResource(R.drawable.video_state_play_small);
                break;
        }
    }

    protected void notifyPlayRequest() {
        if (playerCallback != null) {
            playerCallback.onPlayClick();
        }
    }

    //****************隐藏进度条*************//
    protected void setControlsVisibility(int visibility) {
        startText.setVisibility(visibility);
        toolBar.setVisibility(visibility);
        if ((flags & (FLAG_TITLE | FLAG_FULL)) != 0) {
            titleText.setVisibility(visibility);
        }
        if (isFullScreen()) {
            backView.setVisibility(visibility);
        }
    }

    /**
     * Cancels any pending hide, then schedules a new one only while the seek bar is visible, so
     * each tap restarts the four-second countdown. It shares progressHandler with the progress
     * task.
     */
    protected void scheduleHideControls() {
        // 4s auto hide
        playback.progressHandler.removeCallbacks(hideControlsTask);
        if (seekBar.getVisibility() == View.VISIBLE) {
            playback.progressHandler.postDelayed(hideControlsTask, 4000);
        }
    }

    /**
     * Runs only when music is already active. It sends a media-button pause as a key down/up pair
     * through ordered broadcasts, plus a pause-command broadcast. It then requests permanent audio
     * focus on the music stream with no focus listener.
     */
    protected void pauseOtherAudio() {
        Context ctx = rootView.getContext();
        if (audioManager.isMusicActive()) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_MEDIA_PAUSE);
            Intent i = new Intent("android.intent.action.MEDIA_BUTTON");
            i.putExtra("android.intent.extra.KEY_EVENT", event);
            ctx.sendOrderedBroadcast(i, null);
            event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
            i = new Intent("android.intent.action.MEDIA_BUTTON");
            i.putExtra("android.intent.extra.KEY_EVENT", event);
            ctx.sendOrderedBroadcast(i, null);
            // com.android.music
            i = new Intent();
            i.setAction("com.android.music.musicservicecommand")
                    .putExtra("command", "pause");
            ctx.sendBroadcast(i);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Clamps to 0..maxVolume, then updates the bar and the stream; flag 0 shows no system volume
     * UI. Example with maxVolume 15: 20 becomes 15 and -3 becomes 0.
     */
    protected void setVolume(int value) {
        int adjustedVolume = value < 0 ? 0 : (value > maxVolume ? maxVolume : value);
        volumeBar.setProgress(adjustedVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustedVolume, 0);
    }

    /**
     * Clamps the target to 0..duration, moves the preview bar and shows the target and total
     * times; the caller chooses the icon direction. On API 24 and later the flag-taking fromHtml
     * overload is used, since the one-argument form is deprecated there.
     */
    protected void showFastForward(int value, boolean forward) {
        fastContainer.setVisibility(View.VISIBLE);
        fastIcon.setImageResource(forward ? R.drawable.video_fast_forward : R.drawable.video_fast_backward);

        int value1 = value < 0 ? 0 : (value > playback.duration ? playback.duration : value);

        fastProgress.setProgress(value1);

        String message = rootView.getResources().getString(R.string.fast_time_format,
                TimeUtils.formatDuration(value1), TimeUtils.formatDuration(playback.duration));
        if (Build.VERSION.SDK_INT < 24) {
            fastTimeText.setText(Html.fromHtml(message));
        } else {
            fastTimeText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        }
    }

    protected class ControlsListener implements TextureView.SurfaceTextureListener, View.OnClickListener,
            SeekBar.OnSeekBarChangeListener {

        /**
         * Wraps the texture in a Surface and resumes a start that was deferred to PENDING because
         * no surface existed yet.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.logDebugForClass(getClass(), "onSurfaceTextureAvailable player state=" + playback.state);
            VideoPlayerView.this.surface = new Surface(surface);
            if (playback.state == PlayState.PENDING) {
                startPlayback();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        /**
         * Detaches the player's output and pauses unless the video has finished. Returning true
         * lets the view release the SurfaceTexture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.logDebugForClass(getClass(), "onSurfaceTextureDestroyed player state=" + playback.state);
            VideoPlayerView.this.surface = null;
            if (playback.player != null) {
                playback.player.setSurface(null);
                if (playback.state != PlayState.REPLAY) {
                    pausePlayback();
                }
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                Logger.logDebugForClass(getClass(), "onProgressChanged progress=" + progress);
            }
        }

        /**
         * Stops the progress task during the drag, so periodic updates do not move the thumb under
         * the finger.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            flags |= FLAG_DRAG;
            playback.setProgressUpdates(false);
        }

        /**
         * Seeks to the thumb position and shows the spinner until onSeekComplete. After REPLAY, or
         * with no player, the drag simply ends. Progress updates restart in onSeekComplete only if
         * the state is PLAYING.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playback.player != null && playback.state != PlayState.REPLAY) {
                int pos = VideoPlayerView.this.seekBar.getProgress();
                loadingBar.setVisibility(View.VISIBLE);
                startText.setVisibility(View.INVISIBLE);
                playback.seekTo(pos);
                scheduleHideControls();
                // The elapsed text is updated at once, before the asynchronous seek finishes.
                elapsedText.setText(TimeUtils.formatDuration(pos));
            }
            flags &= ~FLAG_DRAG;
        }

        /**
         * startText and playButton act as one play/pause toggle. The video or root view toggles
         * the controls. Any other registered view, that is the screen button or the back view,
         * toggles full screen.
         */
        @Override
        public void onClick(View v) {
            if (v == startText || v == playButton) {
                
                if (playerCallback != null) {
                    //点击按钮
                    playerCallback.onPrepare();
                }
                switch (playback.state) {
                    case INITIAL:
                    case FAILURE:
                        // When offline, a toast is shown and return skips the auto-hide scheduling
                        // below.
                        if (NetworkMonitor.isConnected()) {
                            //开始播放
                            showLoading();
                            notifyPlayRequest();
                        } else {
                            ToastUtils.showToast(rootView.getContext(), R.string.network_error_msg,Toast.LENGTH_LONG);
                            return;
                        }
                        break;
                    case HOLDING:
                        //重新连接
                        resumePlayback();
                        break;
                    // startPlayback either plays now or stays PENDING until a surface appears; the
                    // host is told onResume in both cases.
                    case PAUSED:
                    case PENDING:
                    case WAITING:
                        //继续播放
                        startPlayback();
                        if (playerCallback != null) {
                            playerCallback.onResume();
                        }
                        break;
                    case PREPARE:
                        notifyPlayRequest();
                        break;
                    case PLAYING:
                        //开始播放，暂停
                        pausePlayback();
                        if (playerCallback != null) {
                            playerCallback.onPause();
                        }
                        break;
                    case REPLAY:
                        // Rewinds to the start, shows the video view again and restarts through
                        // retry.
                        playback.seekTo(0);
                        videoView.setVisibility(View.VISIBLE);
                        retry();
                        break;
                    default:
                        break;
                }
                scheduleHideControls();
            } else if (v == videoView || v == rootView) {
                toggleControls();
            } else {
                toggleFullScreen();
            }
        }
    }

    /**
     * Handles full-screen gestures only while PLAYING or PAUSED. A drag becomes a seek if
     * horizontal or a volume change if vertical, once it passes 40 px along its dominant axis; a
     * tap without a drag toggles the controls. Returning false in other states leaves the event to
     * the views' click listeners. Otherwise every event is consumed, which is why ACTION_UP
     * toggles the controls itself.
     */
    protected class GestureTouchListener implements View.OnTouchListener {
        /**
         * Raw pixels, not scaled by a dimension resource, unlike unitPx.
         */
        final float swipeThreshold = 40f;
        final int modeSeek = 1;
        final int modeVolume = 1 << 1;
        final float unitPx = rootView.getResources().getDimension(R.dimen.x1);
        /**
         * Used only for volume: a vertical drag of this length changes the volume by maxVolume.
         */
        final float seekRange = 400 * unitPx;
        /**
         * Horizontal drag length that maps to the full duration in seek mode.
         */
        final float seekDivisor = rootView.getResources().getDimension(R.dimen.y1000);
        float lastX = 0;
        float downX = 0;
        float downY = 0;
        /**
         * 0 until the gesture's direction is decided, then modeSeek or modeVolume for the rest of
         * the gesture.
         */
        int mode = 0;
        int seekStart = 0;
        int volumeStart = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((playback.state != PlayState.PLAYING
                    && playback.state != PlayState.PAUSED) || !isFullScreen()) {
                return false;
            }
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    switch (mode) {
                        case modeVolume:
                            volumeContainer.setVisibility(View.INVISIBLE);
                            break;
                        case modeSeek:
                            fastContainer.setVisibility(View.INVISIBLE);
                            // Commits the target held by the preview bar, which showFastForward
                            // has already clamped to 0..duration.
                            int seekPos = fastProgress.getProgress();
                            playback.seekTo(seekPos);
                            seekBar.setProgress(seekPos);
                            elapsedText.setText(TimeUtils.formatDuration(seekPos));
                            break;
                        default:
                            toggleControls();
                            break;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A new gesture starts undecided.
                    mode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    switch (mode) {
                        case modeVolume:
                            // Dragging upward raises the volume. Example: with maxVolume 15 and
                            // seekRange 400 px, dragging up 80 px from volume 5 adds 80*15/400 =
                            // 3, giving 8.
                            setVolume((int) ((downY - event.getY()) * maxVolume / seekRange) + volumeStart);
                            break;
                        case modeSeek:
                            float offsetX = event.getX() - downX;
                            float currX = event.getX();
                            // The offset is measured from the down point, not the last move.
                            // Example: with seekDivisor 1000 px and duration 60000 ms, dragging
                            // 250 px right from 10000 ms gives an offset of 15000, so the target
                            // is 25000 ms. The icon direction comes from the latest move alone.
                            int seekOffset = (int) ((offsetX * playback.duration) / seekDivisor);
                            showFastForward(seekOffset + seekStart, currX > lastX);
                            lastX = currX;
                            break;
                        default:
                            // The dominant axis picks the mode, and only once the threshold is
                            // passed; a slower drag stays undecided.
                            float absX = Math.abs(event.getX() - downX);
                            float absY = Math.abs(downY - event.getY());
                            if (absX > absY) {
                                if (absX > swipeThreshold) {
                                    mode = modeSeek;
                                    seekStart = seekBar.getProgress();
                                    fastContainer.setVisibility(View.VISIBLE);
                                    lastX = event.getX();
                                }
                            } else if (absY > swipeThreshold) {
                                mode = modeVolume;
                                volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                volumeContainer.setVisibility(View.VISIBLE);
                            }
                            // Horizontal drift beyond five unitPx hides the controls, even before
                            // a mode is chosen.
                            if (toolBar.getVisibility() == View.VISIBLE && absX > unitPx * 5) {
                                setControlsVisibility(View.INVISIBLE);
                            }
                            break;
                    }
                    break;
                // Cancel hides the overlays without seeking; mode is reset on the next
                // ACTION_DOWN.
                case MotionEvent.ACTION_CANCEL:
                    switch (mode) {
                        case modeVolume:
                            volumeContainer.setVisibility(View.INVISIBLE);
                            break;
                        case modeSeek:
                            fastContainer.setVisibility(View.INVISIBLE);
                            break;
                    }
                    break;
            }
            return true;
        }
    }

    protected class MediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // percent is of the whole stream, so the buffered milliseconds are
            // duration*percent/100. Example: 40% of 60000 gives 24000 as secondary progress.
            seekBar.setSecondaryProgress(playback.duration * percent / 100);
        }

        /**
         * Reads the duration once per prepared source, since release resets it to 0, and sets the
         * seek-bar and preview maxima. It then shows the video and the current position. Playback
         * starts only if the state is LOADING; any other state, such as HOLDING, becomes WAITING,
         * so the next play tap starts it.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.logDebugForClass(getClass(), "onPrepared");

            if (playback.duration == 0) {
                playback.duration = mp.getDuration();
                seekBar.setMax(playback.duration);
                fastProgress.setMax(playback.duration);
            }

            videoView.setVisibility(View.VISIBLE);
            durationText.setText(TimeUtils.formatDuration(playback.duration));

            loadingBar.setVisibility(View.INVISIBLE);

            updateProgress(mp.getCurrentPosition());

            if (playback.state == PlayState.LOADING) {
                startPlayback();
                coverView.setVisibility(View.INVISIBLE);
            } else {
                playback.state = PlayState.WAITING;
            }
        }

        /**
         * Enters REPLAY. It pauses rather than stops so a replay can seek and start again, and
         * clears both the progress task and the auto-hide task from the shared handler. It then
         * shows the mask and replay label, resets the bar and leaves full screen.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.logDebugForClass(getClass(), "onCompletion duration="
                    + playback.duration);

            if (playerCallback != null) {
                playerCallback.onStop();
            }

            playback.state = PlayState.REPLAY;
            mp.pause();

            maskView.setVisibility(View.VISIBLE);

            playback.progressHandler.removeCallbacksAndMessages(null);
            showStartLabel(R.drawable.video_state_replay, R.string.video_replay,
                    View.VISIBLE);
            playButton.setImageResource(R.drawable.video_state_replay);
            seekBar.setProgress(0);
            elapsedText.setText(TimeUtils.formatDuration(0L));
            toolBar.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.INVISIBLE);
            if (isFullScreen() && playerCallback != null) {
                toggleFullScreen();
            }
        }

        /**
         * Shows the failure label, hides the video and releases the player on the background
         * thread. FAILURE is set last, because release resets the state to INITIAL. Returning true
         * marks the error handled, so the player does not go on to call onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            showReplay(R.string.video_failed);
            loadingBar.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            titleText.setVisibility((flags & FLAG_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);
            playback.release();
            playback.state = PlayState.FAILURE;
            return true;
        }


        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.logDebugForClass(getClass(), "onInfo what="
                    + what + "; extra=" + extra);
            // The start of buffering while offline is treated as a failure.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !NetworkMonitor.isConnected()) {
                onError(mp, what, extra);
                return true;
            }
            return false;
        }

        /**
         * Finishes a seek according to the state. PLAYING resumes progress updates and matches the
         * start label to the toolbar. LOADING starts playback, or fails with an I/O error if
         * offline. HOLDING becomes PAUSED, and PAUSED and REPLAY restore their labels.
         */
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.logDebugForClass(getClass(), "onSeekComplete position="
                    + mp.getCurrentPosition() + "; state=" + playback.state);

            loadingBar.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            switch (playback.state) {
                case PLAYING:
                    playback.setProgressUpdates(true);
                    startText.setVisibility(toolBar.getVisibility());
                    break;
                case LOADING:
                    if (!NetworkMonitor.isConnected()) {
                        onError(mp, MediaPlayer.MEDIA_ERROR_IO, -1);
                    } else {
                        startPlayback();
                    }
                    break;
                case HOLDING:
                    playback.state = PlayState.PAUSED;
                    break;
                case PAUSED:
                    showStartLabel(R.drawable.video_state_play, 0, View.VISIBLE);
                    playButton.setImageResource(R.drawable.video_state_play_small);
                    break;
                case REPLAY:
                    showStartLabel(R.drawable.video_state_replay, R.string.video_replay,
                            View.VISIBLE);
                    playButton.setImageResource(R.drawable.video_state_replay);
                    titleText.setVisibility((flags & FLAG_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }

        /**
         * Stores the new size and refits the texture; adjustTextureSize reads these fields.
         */
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            playback.videoWidth = width;
            playback.videoHeight = height;
            relayoutVideo();
        }

        /**
         * Called on each progress tick and once from onPrepared. A positive position hides the
         * cover, so frames show through it once playback has moved.
         */
        public void updateProgress(int position) {

            if (position > 0 && coverView.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.INVISIBLE);
            }

            elapsedText.setText(TimeUtils.formatDuration(position));
            seekBar.setProgress(position);
        }
    }

    /**
     * Owns the current MediaPlayer and the state shared with the view. The fields are public so
     * the outer class reads and sets the state directly.
     */
    protected static class PlaybackController {

        public final MediaPlayerListener playerListener;

        public PlayState state = PlayState.INITIAL;

        public MediaPlayer player;

        /**
         * Bound to the looper of the thread that constructs the controller. It also carries the
         * view's auto-hide task, so removeCallbacksAndMessages(null) clears both.
         */
        public final Handler progressHandler = new Handler();

        public int videoWidth;

        public int videoHeight;

        public int duration;

        protected MediaActionHandler actionHandler;

        /**
         * Re-posts itself to fire at the next whole second of playback. Example: at 2350 ms the
         * delay is 1000 - 350 = 650 ms, so the next tick lands near 3000. The chain stops once
         * player is null.
         */
        protected Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    int position = player.getCurrentPosition();
                    int delay = 1000 - (position % 1000);
                    progressHandler.postDelayed(this, delay);
                    playerListener.updateProgress(position);
                }
            }
        };

        public PlaybackController(MediaPlayerListener listener) {
            playerListener = listener;
        }

        /**
         * Releases any earlier player, then creates, configures and asynchronously prepares a new
         * one; onPrepared follows on success. A new MediaActionHandler is bound to this player.
         * Any exception is printed, and the state stays INITIAL from release.
         */
        public void prepare(String source) {
            release();
            try {
                player = new MediaPlayer();
                player.setDataSource(source);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                bindListeners(playerListener);
                player.prepareAsync();

                actionHandler = new MediaActionHandler(player);
                state = PlayState.LOADING;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Calls the player directly on the calling thread, not through the action handler.
         */
        public void start() {
            if (player != null) {

                player.start();

                state = PlayState.PLAYING;

                setProgressUpdates(true);
            }
        }

        public void pause() {
            if (player != null) {

                player.pause();

                state = PlayState.PAUSED;

                setProgressUpdates(false);
            }
        }

        /**
         * Positions within the last second are pulled back to duration - 1000; positions up to
         * 1000 pass unchanged. Example: with duration 60000, 59500 becomes 59000 and 800 stays
         * 800. The seek runs on the action thread, and onSeekComplete reports its end.
         */
        public void seekTo(int position) {
            if (actionHandler != null) {
                position = position > 1000 && (position + 1000) > duration
                        ? duration - 1000 : position;
                actionHandler.seek(position);
            }
        }

        /**
         * Removes before posting, so at most one progress chain runs at a time.
         */
        public void setProgressUpdates(boolean start) {
            progressHandler.removeCallbacks(progressTask);
            if (start) {
                progressHandler.post(progressTask);
            }
        }

        public void bindListeners(MediaPlayerListener listeners) {
            if (player != null) {
                player.setOnPreparedListener(listeners);
                player.setOnBufferingUpdateListener(listeners);
                player.setOnCompletionListener(listeners);
                player.setOnErrorListener(listeners);
                player.setOnSeekCompleteListener(listeners);
                player.setOnVideoSizeChangedListener(listeners);
                player.setOnInfoListener(listeners);
            }
        }

        /**
         * Unbinds the listeners and detaches the surface at once, then hands stop, reset and
         * release to the background thread. It clears the size, duration and state back to
         * INITIAL. A second call only resets the fields again.
         */
        public void release() {
            if (player != null) {
                bindListeners(null);
                player.setSurface(null);
                player = null;
            }
            if (actionHandler != null) {
                actionHandler.release();
                actionHandler = null;
            }
            videoWidth = 0;
            videoHeight = 0;
            duration = 0;
            state = PlayState.INITIAL;
        }
    }

    /**
     * Runs player commands on a dedicated HandlerThread, one per prepared player. Message codes
     * start at 1 << 8 and cover start, pause, seek and release in that order.
     */
    protected static class MediaActionHandler {

        protected HandlerThread thread = new HandlerThread("Thread:Video:Action");

        protected Handler handler;

        public MediaActionHandler(final MediaPlayer player) {
            thread.start();
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            case 1 << 8:
                                player.start();
                                break;
                            case (1 << 8) + 1:
                                player.pause();
                                break;
                            case (1 << 8) + 2:
                                player.seekTo(msg.arg1);
                                break;
                            // The release command ends the thread's looper, so no message sent
                            // afterwards is handled.
                            case (1 << 8) + 3:
                                try {
                                    player.stop();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                player.reset();
                                player.release();
                                thread.quit();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });
        }

        public void seek(int position) {
            Message.obtain(handler, (1 << 8) + 2, position, 0).sendToTarget();
        }

        /**
         * Drops queued seeks so that release is the next command processed.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            // try to release on another thread
            Message.obtain(handler, (1 << 8) + 3).sendToTarget();
        }
    }

    /**
     * INITIAL follows release and FAILURE follows an error. PREPARE lasts from start until a
     * source is set, and LOADING while it prepares. WAITING means prepared without a start
     * request. PENDING means a start found no player or surface, and HOLDING means paused before
     * preparation ended. REPLAY follows completion.
     */
    protected enum PlayState {
        INITIAL, FAILURE, PREPARE, LOADING, WAITING, PLAYING, PENDING, HOLDING, PAUSED, REPLAY
    }
}
