package com.zalleren.shortvideo.app;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.teldalin.astraealib.swipeback.ActivityStack;
import com.zalleren.shortvideo.state.StoragePaths;

/**
 * The app's Application: sets up what the rest of the code takes for granted, and hands out the
 * application context.
 */
public class AstraeaApplicationLike extends Application {

    private static AstraeaApplicationLike instance;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AstraeaApplicationLike get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        StoragePaths.init(this);
        Fresco.initialize(this);
    }
}
