/*
 * Action run once the splash delay ends. It reads ActivityTracker's created-activity count and
 * either just finishes the splash or first starts MainActivity. In both cases the splash activity
 * finishes.
 */
package com.zalleren.shortvideo.ui.splash;

import android.content.Intent;

import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.app.ActivityTracker;

import rx.functions.Action1;

final class SplashStartAction implements Action1 {

    /**
     * Splash activity to start from and finish; held until call runs.
     */
    private final SplashActivity activity;

    private SplashStartAction(SplashActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(SplashActivity activity) {
        return new SplashStartAction(activity);
    }

    @Override
    public void call(Object o) {
        // With only the splash created the count is 1, so MainActivity is launched.
        int createdCount = ActivityTracker.getInstance().getCreatedCount();
        if (createdCount > 1) { // the app is started, no need to start a new activity
            activity.finish();
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
