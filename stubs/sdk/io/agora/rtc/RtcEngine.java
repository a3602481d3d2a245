/*
 * Stand-in for the Agora RTC SDK. It keeps the engine's channel in memory; joining a channel calls
 * back "joined" at once. What the remote side does (its first video frame) reaches the handler
 * only through the deliver* call below, which a test or the start harness makes.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {

    /** Return codes of the engine's calls. */
    public static final int OK = 0;
    public static final int ERROR_INVALID_ARGUMENT = -2;
    public static final int ERROR_NOT_IN_CHANNEL = -3;

    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        instance = new RtcEngine(context, appId, handler);
        return instance;
    }

    /**
     * The handler runs on the caller's thread before this returns, unlike the real engine, which
     * calls it later from its own thread.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERROR_INVALID_ARGUMENT;
        }
        int joinedUid;
        synchronized (this) {
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
            joinedAt = System.currentTimeMillis();
            joinedUid = uid;
        }
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, joinedUid, 0);
        }
        return OK;
    }

    public int leaveChannel() {
        synchronized (this) {
            if (channel == null) {
                return ERROR_NOT_IN_CHANNEL;
            }
            channel = null;
            uid = 0;
        }
        if (handler != null) {
            handler.onLeaveChannel();
        }
        return OK;
    }

    /** A view the engine draws a user's video into; here it stays blank. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return OK;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.view == null) {
            return ERROR_INVALID_ARGUMENT;
        }
        return OK;
    }

    /** Binds the view of a remote user; the uid must be the one the engine reported. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.view == null || canvas.uid == 0) {
            return ERROR_INVALID_ARGUMENT;
        }
        return OK;
    }

    /**
     * Ignores its argument here, as do the two calls below; the real engine mutes the stream or
     * switches the camera.
     */
    public int muteLocalAudioStream(boolean muted) {
        return OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        return OK;
    }

    public int switchCamera() {
        return OK;
    }

    public synchronized String getChannel() {
        return channel;
    }

    // ---- the remote side, made by tests or the start harness ----

    /** The engine created last, or null. */
    public static synchronized RtcEngine current() {
        return instance;
    }

    /** The remote user's first video frame arrived in the joined channel. */
    public boolean deliverFirstRemoteVideo(int remoteUid, int width, int height) {
        int elapsed;
        synchronized (this) {
            if (channel == null) {
                return false;
            }
            elapsed = (int) (System.currentTimeMillis() - joinedAt);
        }
        if (handler != null) {
            handler.onFirstRemoteVideoDecoded(remoteUid, width, height, elapsed);
        }
        return true;
    }
}
