package com.zalleren.camera;

import android.os.Handler;
import android.os.Looper;

import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.zalleren.camera.model.RecordSession;

import java.io.File;

/**
 * Records the camera's preview frames into the session's clip through the VCamera encoder, and
 * writes the last frame as the clip's cover (base name + ".jpg").
 */
public class CameraRecorder extends CameraConfig {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean encoderOpen;
    private boolean recording;

    @Override
    protected void onPreviewFrame(byte[] nv21, int frameWidth, int frameHeight) {
        if (recording) {
            UtilityAdapter.pushFrame(nv21, frameWidth, frameHeight);
        }
    }

    @Override
    public RecordSession.Segment beginRecord() {
        if (session == null || camera.device == null || recording) {
            return null;
        }
        if (session.getOutput() == null) {
            new File(session.getPath()).getParentFile().mkdirs();
            android.hardware.Camera.Size size = camera.getPreviewSize();
            if (!UtilityAdapter.startEncoder(session.getPath(), size.width, size.height)) {
                return null;
            }
            encoderOpen = true;
            session.setOutput(session.getPath());
        }
        UtilityAdapter.resumeEncoder();
        recording = true;
        return session.startSegment();
    }

    @Override
    public void pauseRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        UtilityAdapter.pauseEncoder();
        RecordSession.Segment segment = session.getCurrentSegment();
        if (segment != null && segment.endTime == 0) {
            segment.endTime = System.currentTimeMillis();
        }
    }

    @Override
    public void stopRecord() {
        pauseRecord();
        if (progressListener != null) {
            progressListener.showProgressMessage();
        }
        final RecordSession clip = session;
        new Thread(() -> {
            boolean written = encoderOpen && UtilityAdapter.stopEncoder() > 0
                    && UtilityAdapter.saveFrame(clip.getBaseName() + ".jpg");
            encoderOpen = false;
            mainHandler.post(() -> {
                if (written && progressListener != null) {
                    progressListener.onProgress(100);
                    progressListener.onRecordFinished();
                } else if (!written && transcodeErrorListener != null) {
                    transcodeErrorListener.onTranscodeFailed();
                }
            });
        }, "camera-recorder").start();
    }

    @Override
    public void release() {
        pauseRecord();
        super.release();
    }
}
