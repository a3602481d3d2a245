/*
 * Press-and-hold button that records an mp3 under the storage root, shows a dialog with an
 * animation while recording and can play the result back. A press starts recording; releasing
 * finishes it unless the finger has moved more than 100 pixels up, which cancels it. While
 * recording, a 300 ms timer passes the recorder's volume to the VolumeListener and ends the
 * recording once 30 seconds have passed. After a successful finish the button stays in
 * STATE_FINISHED and ignores touches until deleteRecording returns it to normal; in that state
 * togglePlayback plays the saved file.
 */
package com.zalleren.shortvideo.ui.widgets.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.ActivityTracker;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.ui.widgets.TextButton;
import com.zalleren.shortvideo.util.RomUtils;
import com.zalleren.shortvideo.util.RxTransformers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class AudioRecordButton extends TextButton {

    /**
     * These constants select the button text in updateHint; the state field itself only ever holds
     * STATE_NORMAL or STATE_FINISHED.
     */
    public static final int STATE_NORMAL = 4097;
    public static final int STATE_FINISHED = 4098;
    public static final int STATE_RECORDING = 4099;
    /**
     * Used only for the release-to-cancel text shown while the finger is above the cancel line.
     */
    public static final int STATE_TOPIC_CHECK = 4100;

    public static final String FILE_EXTENSION = ".mp3";

    private RecordListener recordListener;
    VolumeListener volumeListener;
    PlaybackListener playListener;
    MP3Recorder recorder;
    private Subscription timerSubscription;
    Dialog recordDialog;
    private TextView hintView;
    /**
     * Y of the initial press in view coordinates; a later y more than 100 pixels smaller means the
     * finger slid far enough up to cancel.
     */
    private float touchDownY;
    private DialogInterface.OnDismissListener dismissListener;
    private int state = STATE_NORMAL;
    /**
     * Wall-clock start of the current take, used for both the 700 ms minimum and the 30 s maximum.
     */
    long recordStartTime;
    /**
     * True while the finger is beyond the cancel line, so the hint text changes only when the line
     * is crossed, not on every move.
     */
    private boolean isCancelling;
    /**
     * Path of the current or last take; set to null by a cancel or a too-short finish.
     */
    private String filePath;
    MediaPlayer player;
    boolean isPlaying;

    public AudioRecordButton(Context context) {
        super(context);
        init();
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dismissListener = RecordDismissListener.create(this);
        recorder = new MP3Recorder();
        updateHint(STATE_NORMAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finished take blocks new ones until deleteRecording resets the state; returning false
        // leaves the event unconsumed.
        if (state == STATE_FINISHED) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                touchDownY = event.getY();
                setBackgroundResource(R.drawable.bg_audio_recording_btn_selected);
                break;
            case MotionEvent.ACTION_UP:
                // Example: pressing at y=400 and releasing at y=280 gives -120, below -100, so the
                // take is cancelled; releasing at y=350 gives -50 and finishes it.
                if (event.getY() - touchDownY < -100) {
                    cancelRecording();
                } else {
                    finishRecording();
                }
                setBackgroundResource(R.drawable.bg_audio_recording_btn);
                break;
            case MotionEvent.ACTION_MOVE:
                // Crossing the line upward switches both hints once; crossing back down restores
                // them.
                if (event.getY() - touchDownY < -100 && !isCancelling) {
                    hintView.setText(R.string.release_to_cancel);
                    updateHint(STATE_TOPIC_CHECK);
                    isCancelling = true;
                } else if (event.getY() - touchDownY >= -100 && isCancelling) {
                    hintView.setText(R.string.swipe_to_cancel);
                    updateHint(STATE_RECORDING);
                    isCancelling = false;
                }
                break;
        }
        return true;
    }

    private void startRecording() {
        // The file is named after the current time in milliseconds, so each take goes to a new
        // file.
        String filename = System.currentTimeMillis() + FILE_EXTENSION;
        filePath = StoragePaths.rootPath + "/" + filename;
        File cacheFolder = new File(StoragePaths.rootPath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        recordStartTime = System.currentTimeMillis();
        // The dialog is built once and reused; its hint view and dismiss listener are wired only
        // here.
        if (recordDialog == null) {
            recordDialog = new Dialog(getContext(), R.style.Theme_AudioDialog);
            recordDialog.setContentView(R.layout.dialog_audio_record);
            hintView = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            recordDialog.setOnDismissListener(dismissListener);
            // Dark status bar icons are requested on the dialog's window for MIUI and, through the
            // light status bar flag, on API 23 and above.
            if (RomUtils.isMiuiV6OrAbove()) {
                ActivityTracker.getInstance().setMiuiStatusBarDarkMode(recordDialog.getWindow(), true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //状态栏使用浅色模式
                recordDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        ImageView imageView = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        hintView.setText(R.string.swipe_to_cancel);
        recordDialog.show();
        animationDrawable.start();
        // The recorder starts after the dialog is showing; if it fails to start, startRecorder
        // cancels, which dismisses the dialog again.
        startRecorder();
    }

    /**
     * Reached both from a touch release and from the timer at the 30 s limit; stopRecorder also
     * ends the timer, so no more volume ticks arrive.
     */
    final void finishRecording() {
        stopRecorder();
        // Dismissing runs RecordDismissListener, which stops the dialog animation and calls
        // stopRecorder once more.
        recordDialog.dismiss();
        // Example: a start at 1000 ms and a finish at 1500 ms give 500, under 700, so the take is
        // dropped; a finish at 2000 ms would keep it.
        long duration = System.currentTimeMillis() - recordStartTime;
        // Recordings shorter than 700 ms are discarded, the file is deleted, the button returns to
        // its normal state and the listener hears of it as a cancel.
        if (duration < 700) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            updateHint(STATE_NORMAL);
            if (recordListener != null) {
                recordListener.onCancel();
            }
            if (!TextUtils.isEmpty(filePath)) {
                new File(filePath).delete();
                filePath = null;
            }
            return;
        }
        // From here on onTouchEvent ignores presses until deleteRecording.
        state = STATE_FINISHED;
        updateHint(STATE_FINISHED);
        if (recordListener != null) {
            recordListener.onFinish(filePath, duration);
        }
    }

    /**
     * Used for an upward release and for a recorder that failed to start; it deletes the partial
     * file and reports onCancel.
     */
    private void cancelRecording() {
        stopRecorder();
        recordDialog.dismiss();
        updateHint(STATE_NORMAL);
        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
        filePath = null;
        if (recordListener != null) {
            recordListener.onCancel();
        }
    }

    private void startRecorder() {
        // A recorder still running from an earlier take is stopped before its target file is
        // replaced.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        recorder.setRecordFile(new File(filePath));
        try {
            recorder.start();
            if (recordListener != null) {
                recordListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The timer below is set up either way; its filter emits nothing while the recorder is
            // not recording.
            cancelRecording();
        }
        // Any earlier timer is dropped first, so only one ticks at a time.
        RxTransformers.unsubscribe(timerSubscription);
        // Example: the tick at 30000 ms or later after the start maps to -10086, and the
        // subscriber then calls finishRecording, which unsubscribes this timer.
        timerSubscription = Observable.interval(0L, 300L, TimeUnit.MILLISECONDS)
                .filter(tick -> recorder.isRecording())
                // 录音超过30秒时发出-10086, 收到后自动结束录音
                .map(tick -> System.currentTimeMillis() - recordStartTime >= 30000L
                        ? Integer.valueOf(-10086) : Integer.valueOf(recorder.getVolume()))
                .compose(RxTransformers.<Integer>threadTransformer())
                .subscribe(volume -> {
                    if (volume.intValue() == -10086) {
                        finishRecording();
                    } else if (volumeListener != null) {
                        volumeListener.onVolumeChanged(recordDialog, volume);
                    }
                }, Throwable::printStackTrace);
        updateHint(STATE_RECORDING);
    }

    /**
     * Also reached from the dialog's dismiss listener, so it must cope with a recorder that is
     * already stopped.
     */
    final void stopRecorder() {
        recorder.stop();
        RxTransformers.unsubscribe(timerSubscription);
    }

    private void startPlayback() {
        // There is nothing to play after a cancel or a too-short take, since filePath is then
        // null.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Each playback uses a fresh MediaPlayer, released on completion or in stopPlayback.
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            if (playListener != null) {
                playListener.onPlaybackStarted();
            }
            // Set only after start succeeds, so after a failed prepare the next toggle tries to
            // start again.
            isPlaying = true;
            // On completion the player is released and the text goes back to the click-to-play
            // hint.
            player.setOnCompletionListener(mp -> {
                if (playListener != null) {
                    playListener.onPlaybackStopped();
                }
                mp.release();
                player = null;
                isPlaying = false;
                updateHint(STATE_FINISHED);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists, for example after playback has already completed.
     */
    public void stopPlayback() {
        if (player != null) {
            isPlaying = false;
            if (playListener != null) {
                playListener.onPlaybackStopped();
            }
            // stop() throws IllegalStateException if the player was never started or has already
            // stopped; the flag is cleared and the player released either way.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                isPlaying = false;
            }
            player.release();
            player = null;
        }
    }

    public void togglePlayback() {
        if (!isPlaying) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    /**
     * Only sets the button text and leaves the state field alone; an unknown value leaves the text
     * unchanged.
     */
    public void updateHint(int state) {
        switch (state) {
            case STATE_NORMAL:
                setText(R.string.press_to_speak);
                break;
            case STATE_FINISHED:
                setText(R.string.click_to_play);
                break;
            case STATE_RECORDING:
                setText(R.string.swipe_to_cancel);
                break;
            case STATE_TOPIC_CHECK:
                setText(R.string.release_to_cancel);
                break;
        }
    }

    /**
     * Removes the saved file from disk and unlocks the button for a new take.
     */
    public void deleteRecording() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        state = STATE_NORMAL;
        updateHint(STATE_NORMAL);
    }

    public void setFinishedListener(RecordListener listener) {
        recordListener = listener;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public void setPlayListener(PlaybackListener listener) {
        playListener = listener;
    }

    /**
     * onFinish receives the mp3 path and the duration in milliseconds; onCancel covers an upward
     * release, a take under 700 ms and a recorder that failed to start.
     */
    public interface RecordListener {
        void onStart();
        void onFinish(String audioPath, long duration);
        void onCancel();
    }

    /**
     * Called about every 300 ms while recording, with the recorder's volume and the dialog, so the
     * listener can change the dialog's content.
     */
    public interface VolumeListener {
        void onVolumeChanged(Dialog recordDialog, int volume);
    }

    public interface PlaybackListener {
        void onPlaybackStarted();
        void onPlaybackStopped();
    }

}
