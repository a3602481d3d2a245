package com.zalleren.shortvideo.app;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.wxapi.WXEntryActivity;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.teldalin.astraealib.swipeback.ActivityStack;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.call.WorkerThread;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.service.GetuiIntentService;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.ui.widgets.bullet.BulletOverlay;

/**
 * The app's Application: sets up what the rest of the code takes for granted, and hands out the
 * application context.
 */
public class AstraeaApplicationLike extends Application {

    private static AstraeaApplicationLike instance;

    private WorkerThread workerThread;

    public static Context getAppContext() {
        // instance is set in onCreate; calling this earlier throws a NullPointerException.
        return instance.getApplicationContext();
    }

    public static AstraeaApplicationLike get() {
        return instance;
    }

    /** The video engine's worker, made when a call first needs it. */
    public synchronized WorkerThread getWorkerThread() {
        if (workerThread == null) {
            workerThread = new WorkerThread(this);
        }
        return workerThread;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything initialised below can already call getAppContext().
        instance = this;
        // Registered before any activity exists, so the counts start at zero and stay paired.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        StoragePaths.init(this);
        Fresco.initialize(this);
        RetrofitClient.init(this);
        // WeChat answers to wxapi.WXEntryActivity, so shares and sign-ins are hosted there.
        ShareManager.shareActivity = WXEntryActivity.class;
        RongImManager.init(this);
        AccountManager.init(this);
        EventLogger.init(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
        CrashReport.initCrashReport(this);
        BulletOverlay.init(this);
    }
}
