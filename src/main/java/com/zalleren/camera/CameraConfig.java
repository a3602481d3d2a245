package com.zalleren.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.zalleren.camera.model.RecordSession;

import java.io.IOException;

/**
 * The camera side of a recorder: the encoder settings (static, set from a screen's
 * MediaRecorderConfig), the device camera and its preview, and the listeners a recording screen
 * implements. Recording itself is up to the subclass.
 */
public abstract class CameraConfig {

    public static int bitrate = 1_000_000;
    public static int frameRate = 20;
    public static int width = 480;
    public static int height = 480;
    public static int previewMode;
    public static int audioSource;
    public static int outputFormat;
    public static long maxFileSize;

    /** Progress of a recording and of the step that turns it into the clip. */
    public interface RecordProgressListener {
        void showProgressMessage();

        void onProgress(int progress);

        void onRecordFinished();
    }

    /** The preview and the recorder's own events. */
    public interface RecordEventListener {
        void onPreviewReady();

        void onPreviewChanged(int previewWidth, int previewHeight);

        void onRecordEvent(int event, String msg);
    }

    public interface TranscodeErrorListener {
        void onTranscodeFailed();
    }

    /** A recorder event: the camera could not be opened. */
    public static final int EVENT_CAMERA_ERROR = 1;

    /** The open camera, through which its preview size is read. */
    public final CameraHolder camera = new CameraHolder();

    protected RecordEventListener eventListener;
    protected RecordProgressListener progressListener;
    protected TranscodeErrorListener transcodeErrorListener;
    protected RecordSession session;
    private SurfaceHolder previewHolder;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /** The device camera that is open, if any. */
    public static class CameraHolder {
        Camera device;

        public Camera.Size getPreviewSize() {
            return device.getParameters().getPreviewSize();
        }
    }

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void setRecordEventListener(RecordEventListener l) {
        eventListener = l;
    }

    public void setRecordProgressListener(RecordProgressListener l) {
        progressListener = l;
    }

    public void setTranscodeErrorListener(TranscodeErrorListener l) {
        transcodeErrorListener = l;
    }

    public void setPreviewHolder(SurfaceHolder holder) {
        previewHolder = holder;
    }

    /** A new clip named name, written at basePath + ".mp4". */
    public RecordSession createSession(String name, String basePath) {
        session = new RecordSession(name, basePath);
        return session;
    }

    /** Opens the camera (if it is not open) and shows its preview; frames go to onPreviewFrame. */
    public void startPreview() {
        try {
            if (camera.device == null) {
                camera.device = Camera.open(cameraId);
                if (camera.device == null) {
                    throw new IOException("no camera " + cameraId);
                }
            }
            Camera device = camera.device;
            device.setDisplayOrientation(90);
            if (previewHolder != null) {
                device.setPreviewDisplay(previewHolder);
            }
            device.setPreviewCallback((data, cam) -> {
                Camera.Size size = camera.getPreviewSize();
                onPreviewFrame(data, size.width, size.height);
            });
            device.startPreview();
        } catch (IOException | RuntimeException e) {
            release();
            if (eventListener != null) {
                eventListener.onRecordEvent(EVENT_CAMERA_ERROR, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (eventListener != null) {
            Camera.Size size = camera.getPreviewSize();
            eventListener.onPreviewChanged(size.width, size.height);
            eventListener.onPreviewReady();
        }
    }

    /** Turns to the other camera, keeping the preview on. */
    public void switchCamera() {
        if (!hasMultipleCameras()) {
            return;
        }
        release();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startPreview();
    }

    /** Stops the preview and lets go of the camera. */
    public void release() {
        Camera device = camera.device;
        camera.device = null;
        if (device != null) {
            device.setPreviewCallback(null);
            device.stopPreview();
            device.release();
        }
    }

    protected abstract void onPreviewFrame(byte[] nv21, int frameWidth, int frameHeight);

    /** Starts recording into the session's clip; the segment begun, or null if it could not start. */
    public abstract RecordSession.Segment beginRecord();

    /** Stops recording; what was recorded stays in the clip. */
    public abstract void pauseRecord();

    /** Ends the clip: writes it and its cover, then reports onRecordFinished or onTranscodeFailed. */
    public abstract void stopRecord();
}
