/*
 * Records a single video clip from the camera into a new session file and hands it back as a
 * VideoBean. Launch parameters from the intent are written into the static CameraConfig settings
 * and this class's duration limits before the views are set up. onResume then builds a
 * CameraRecorder, opens a time-named session and starts the preview, and onPreviewReady sizes the
 * surface to the camera preview. The record button toggles between startRecording and
 * stopRecording plus stopRecord, while a Handler polls the session duration every 100 ms and stops
 * at maxDuration. onRecordFinished announces the file to the media scanner and either returns it
 * to the caller or passes it to a named follow-up activity, whose OK result is forwarded back up.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.ScreenUtils;
import com.zalleren.camera.CameraConfig;
import com.zalleren.camera.CameraRecorder;
import com.zalleren.camera.CameraUtils;
import com.zalleren.camera.model.MediaRecorderConfig;
import com.zalleren.camera.model.RecordSession;
import com.zalleren.camera.views.ProgressView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the recorder's progress, event and transcode-error listener in
 * initRecorder.
 */
public class MediaRecorderActivity extends BaseActivity implements View.OnClickListener,
        CameraConfig.RecordProgressListener, CameraConfig.RecordEventListener, CameraConfig.TranscodeErrorListener {

    /**
     * These are static, so limits read from one launch's config stay in place for later instances
     * until another config replaces them.
     */
    private static int maxDuration = 30_000;
    private static int minDuration = 3_000;

    @BindView(R.id.bottom_layout)
    FrameLayout mBottomBar;
    @BindView(R.id.common_toolbar)
    FrameLayout mTopBar;
    @BindView(R.id.record_camera_switcher)
    ImageView mCameraSwitch;
    @BindView(R.id.record_controller)
    ImageView mRecordController;
    @BindView(R.id.record_preview)
    SurfaceView mSurfaceView;
    @BindView(R.id.record_progress)
    ProgressView mProgressView;
    /** 录制验证提示视图 */
    @BindView(R.id.verify_hint)
    View mVerifyHint;
    @BindView(R.id.tv_verify_hint)
    TextView mTvVerifyHint;

    protected ProgressDialog progressDialog;

    private CameraConfig recorder;

    /**
     * Set and cleared on the UI thread by startRecording and stopRecording; the polling handler
     * re-posts its check only while this is true.
     */
    private volatile boolean recording;
    /**
     * When true, the next onPause keeps the recorder; onPause resets it to false afterwards, so it
     * covers a single pause.
     */
    private volatile boolean skipRelease;
    /** 是否显示录制验证提示 */
    private boolean isVerify;

    /**
     * Uses request code 110, which onActivityResult also accepts when forwarding an OK result; the
     * extra keys must match those read in readConfig.
     */
    public static void start(Activity activity, MediaRecorderConfig config, boolean isVerify) {
        activity.startActivityForResult(new Intent(activity, MediaRecorderActivity.class)
                .putExtra("media_recorder_config_key", config)
                .putExtra("is_verify", isVerify), 110);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // readConfig must come before setupViews, which reads isVerify and maxDuration.
        readConfig();
        setupViews();
    }

    private void readConfig() {
        Intent intent = getIntent();
        MediaRecorderConfig config = intent.getParcelableExtra("media_recorder_config_key");
        // Without a config, isVerify stays false and the durations and CameraConfig settings keep
        // whatever values they already hold.
        if (config != null) {
            isVerify = intent.getBooleanExtra("is_verify", false);
            maxDuration = config.getMaxDuration();
            minDuration = config.getMinDuration();
            CameraConfig.bitrate = config.getBitrate();
            CameraConfig.frameRate = config.getFrameRate();
            CameraConfig.height = config.getHeight();
            CameraConfig.width = config.getWidth();
            CameraConfig.previewMode = config.getPreviewMode();
            CameraConfig.audioSource = config.getAudioSource();
            CameraConfig.outputFormat = config.getOutputFormat();
            CameraConfig.maxFileSize = config.getMaxFileSize();
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_media_recorder);
        ButterKnife.bind(this);
        applyToolbarBackground();
        if (isVerify) {
            mVerifyHint.setVisibility(View.VISIBLE);
            // getCurrentUser() must return a user here, because user_no is read from it directly.
            String noStr = AccountManager.getCurrentUser().user_no;
            mTvVerifyHint.setText(getString(R.string.record_verify_hint, noStr));
        } else {
            mVerifyHint.setVisibility(View.GONE);
        }

        if (!CameraConfig.hasMultipleCameras()) {
            mCameraSwitch.setVisibility(View.GONE);
        }

        // The progress bar's full scale equals the same limit the handler uses to stop recording.
        mProgressView.setMaxTime(maxDuration);
        mProgressView.setProgressColor(getResources().getColor(R.color.yellow_progress));
    }

    /**
     * 调整录制区域的大小
     */
    private void updateSurfaceLayout() {
        // Called from onPreviewReady, when the recorder's camera can report its preview size.
        Camera.Size size = recorder.camera.getPreviewSize();

        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // 是否是16：9的宽屏手机
        if (screenWidth * 1.0f / screenHeight == 0.5625f) {
            // 减去状态栏的高度
            screenHeight -= ScreenUtils.getStatusBarHeight(this);
        }
        // The bottom bar gets whatever height remains below the top bar and a screen-wide square.
        // Example: a 1080x1920 screen matches 0.5625 exactly, so with a 60 px status bar the
        // height becomes 1860; with a 150 px top bar the bottom bar is 1860 - (1080 + 150) = 630.
        ViewGroup.LayoutParams params = mBottomBar.getLayoutParams();
        params.height = screenHeight - (screenWidth + mTopBar.getLayoutParams().height);
        mBottomBar.setLayoutParams(params);

        params = mSurfaceView.getLayoutParams();
        // The preview's long side is taken from size.width. Example: a 1280x720 preview on a
        // 1080-wide screen gives h = 1080 * 1280 / 720 = 1920; that exceeds 1860, so the width
        // becomes 1860 * 720 / 1280 = 1046 and the height becomes 1860. Otherwise only the height
        // changes and the width keeps its layout value.
        int h = (int) (screenWidth * size.width * 1.0f / size.height);
        if (h > screenHeight) {
            params.width = (int) (screenHeight * size.height * 1.0f / size.width);
            params.height = screenHeight;
        } else {
            params.height = h;
        }
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * 初始化录制时的环境
     */
    private void initRecorder() {
        // Any earlier recorder is released before the field is replaced.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new CameraRecorder();
        // Listeners are attached before the preview starts so callbacks such as onPreviewReady
        // reach this activity.
        recorder.setRecordEventListener(this);
        recorder.setRecordProgressListener(this);
        recorder.setTranscodeErrorListener(this);
        // prepareSession calls recorder.createSession, so the new recorder has to exist before it
        // runs.
        prepareSession();
        recorder.setPreviewHolder(mSurfaceView.getHolder());
        recorder.startPreview();
    }

    /**
     * The current output session. It is replaced on every recording start and read by the handler,
     * back handling and onRecordFinished.
     */
    RecordSession recordSession;

    /**
     * Creates the output directory when it is not usable and names the session after the current
     * time in milliseconds, so each call gets a new base name.
     */
    private void prepareSession() {
        File path = new File(CameraUtils.getOutputDir());
        if (!FileUtils.isFileUsable(path)) {
            path.mkdirs();
        }
        String name = String.valueOf(System.currentTimeMillis());
        recordSession = recorder.createSession(name, CameraUtils.getOutputDir() + name);
    }

    /**
     * 录制界面恢复后，需要重新加载摄像头
     */
    @Override
    public void onResume() {
        super.onResume();
        // The filter parser is freed and then set up again, so every resume starts from a freshly
        // initialised parser; onPause frees it again.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        // The first resume builds the recorder. Later resumes reuse the same object, restart its
        // preview and reset the progress bar.
        if (recorder == null) {
            initRecorder();
        } else {
            recorder.startPreview();
            mProgressView.reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running recording is stopped before the recorder is released.
        stopRecording();
        UtilityAdapter.freeFilterParser();
        if (!skipRelease && recorder != null) {
            recorder.release();
        }
        skipRelease = false;
    }

    /**
     * 拍摄按钮的点击事件处理
     */
    @OnClick(R.id.record_controller)
    public void onRecordBtnClicked() {
        // Clicks are ignored until onResume has created the recorder.
        if (recorder == null) {
            return;
        }

        if (recording) {
            // stopRecording only pauses and resets the UI; stopRecord is issued here as a separate
            // call.
            stopRecording();
            recorder.stopRecord();
        } else {
            startRecording();
        }
    }

    /**
     * 开启视频录制
     */
    private void startRecording() {
        // The previous session is discarded before a new one is created.
        if (recordSession != null) {
            recordSession.discard();
        }
        prepareSession();
        if (recorder != null) {
            // A null result from beginRecord aborts, and the UI stays idle.
            if (recorder.beginRecord() == null) {
                return;
            }
        } else {
            // If there is no recorder, one is initialised in its place, and the UI still switches
            // to the recording state.
            initRecorder();
        }

        mProgressView.start();
        recording = true;
        mRecordController.setImageResource(R.drawable.video_record_stop);

        // Pending checks are removed first so only one polling chain runs; the handler is null
        // after onDestroy.
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        // The switcher stays hidden while recording; stopRecording shows it again.
        mCameraSwitch.setVisibility(View.INVISIBLE);
    }

    // 录制时长达到上限时自动停止
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Polling ends once the recorder is gone or the activity is finishing.
                    if (recorder == null || isFinishing()) {
                        break;
                    }
                    // Recording stops when the session has output and its duration reaches the
                    // limit, for example 30000 against the default of 30_000. Otherwise the check
                    // is posted again after 100 ms, but only while recording.
                    if (recordSession != null
                            && recordSession.getOutput() != null
                            && recordSession.getDuration() >= maxDuration) {
                        stopRecording();
                        recorder.stopRecord();
                    } else {
                        if (recording) {
                            sendEmptyMessageDelayed(0, 100);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A duration above 1 counts as recorded content and brings up a confirmation dialog. Its
        // negative button discards the session and leaves, its positive button only closes the
        // dialog, and it cannot be dismissed any other way.
        if (recordSession != null && recordSession.getDuration() > 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.record_camera_cancel_dialog_yes, (dialog, which) -> {
                        recordSession.discard();
                        finish();
                    })
                    .setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false)
                    .show();
        } else {
            // With nothing recorded, any empty session is discarded and the screen closes at once.
            if (recordSession != null) {
                recordSession.discard();
            }
            finish();
        }

    }

    /**
     * 停止视频录制
     */
    private void stopRecording() {
        // Clearing this flag first makes the polling handler stop re-posting.
        recording = false;
        mProgressView.reset();
        mRecordController.setImageResource(R.drawable.video_record_start);
        if (recorder != null) {
            // This only pauses; onPause relies on it alone, while the button and the handler
            // follow it with stopRecord.
            recorder.pauseRecord();
        }
        mCameraSwitch.setVisibility(View.VISIBLE);
        refreshCameraSwitch();
    }

    @OnClick({R.id.title_back, R.id.record_camera_switcher})
    public void onClick(View view) {
        int viewId = view.getId();
        // Before either button is handled, a pending flag on the current segment is cleared.
        if (recordSession != null) {
            RecordSession.Segment segment = recordSession.getCurrentSegment();
            if (segment != null && segment.pending) {
                segment.pending = false;
            }
        }
        if (viewId == R.id.title_back) {
            onBackPressed();
        } else if (viewId == R.id.record_camera_switcher) {
            if (recorder != null) {
                recorder.switchCamera();
            }
        }
    }

    /**
     * Returns the session duration, or 0 when finishing or when there is no session, and shows the
     * switcher only when the duration is 0.
     */
    private int refreshCameraSwitch() {
        int duration = 0;
        if (!isFinishing() && recordSession != null) {
            duration = recordSession.getDuration();
            if (duration == 0) {
                mCameraSwitch.setVisibility(View.VISIBLE);
            }
        }
        return duration;
    }

    @Override
    public void showProgressMessage() {
        // The title is empty, so showProgressStyled leaves the dialog title unchanged.
        showProgress("", getString(R.string.record_camera_progress_message));
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onRecordFinished() {
        // The media scanner broadcast carries the session file's URI.
        Intent cc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(recordSession.getPath()));
        cc.setData(uri);
        sendBroadcast(cc);
        dismissProgress();
        try {
            // With no "over_activity_name" extra, the video goes back as this activity's result.
            // Otherwise the named class is started with request code 107.
            String className = getIntent().getStringExtra("over_activity_name");
            Intent intent;
            if (TextUtils.isEmpty(className)) {
                intent = new Intent();
            } else {
                intent = new Intent(this, Class.forName(className));
            }
            List<String> screenshotFiles = new ArrayList<String>();
            screenshotFiles.add(recordSession.getBaseName() + ".jpg");
            // The size is the file's byte length at this moment; the single screenshot and the
            // cover are both the session base name plus ".jpg".
            VideoBean video = new VideoBean(0, Integer.MAX_VALUE, System.currentTimeMillis(),
                    recordSession.getPath(), recordSession.getDuration(),
                    new File(recordSession.getPath()).length(), screenshotFiles);
            // Built from the static CameraConfig values, for example width 720 and height 1280
            // give "720x1280".
            video.resolution = CameraConfig.width + "x" + CameraConfig.height;
            video.cover = screenshotFiles.get(0);
            intent.putExtra("video", video);
            if (TextUtils.isEmpty(className)) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                startActivityForResult(intent, 107);
            }
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is rethrown as an IllegalArgumentException from
            // this callback.
            throw new IllegalArgumentException("需要传入录制完成后跳转的Activity的全类名");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // An OK result under either request code is passed up unchanged and this screen
            // finishes; other results leave it open.
            if (requestCode == 107 || requestCode == 110) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onTranscodeFailed() {
        // No result is set before finish, so the caller receives RESULT_CANCELED.
        dismissProgress();
        Toast.makeText(MediaRecorderActivity.this, R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    @Override
    public void onPreviewChanged(int previewWidth, int previewHeight) {
    }

    @Override
    public void onRecordEvent(int event, String msg) {

    }

    /**
     * 预览界面准备就绪
     */
    @Override
    public void onPreviewReady() {
        // The surface is resized only once the preview is ready and its size is known.
        updateSurfaceLayout();
    }

    public ProgressDialog showProgress(String title, String message) {
        return showProgressStyled(title, message, -1);
    }

    /**
     * The dialog is created once and then reused. The style applies only on first creation and
     * only when it is positive, so -1 gives the default theme; later calls only update the title,
     * when non-empty, and the message.
     */
    public ProgressDialog showProgressStyled(String title, String message, int style) {
        if (progressDialog == null) {
            if (style > 0) {
                progressDialog = new ProgressDialog(this, style);
            } else {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
        // The dialog is dropped so the next showProgress builds a new one.
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released again here even if onPause already did so.
        if (recorder != null) {
            recorder.release();
        }
        // All pending duration checks are removed; nulling the handler makes startRecording skip
        // polling afterwards.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
