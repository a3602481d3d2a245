package com.zalleren.shortvideo.call;

import android.content.Context;

import com.zalleren.shortvideo.R;

import io.agora.rtc.RtcEngine;

/**
 * Owns the video engine of the process and its event handler. The engine is created on first
 * use with the app id from R.string.agora_key.
 */
public class WorkerThread {

    private final Context context;
    private final EngineEventHandler eventHandler = new EngineEventHandler();
    private RtcEngine rtcEngine;

    public WorkerThread(Context context) {
        // Keeps the application context, so the long-lived engine does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public EngineEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Synchronized so that concurrent first calls create only one engine.
     */
    public synchronized RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_key), eventHandler.rtcHandler);
            } catch (Exception e) {
                // rtcEngine stays null after a failure, so the next call tries to create the
                // engine again.
                throw new IllegalStateException("video engine could not be created", e);
            }
        }
        return rtcEngine;
    }
}
