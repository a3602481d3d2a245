package com.zalleren.shortvideo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.util.RxTransformers;

/**
 * Follows the app's activities through the application's lifecycle callbacks: how many exist,
 * which one is in front, and whether the app is in the foreground.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * createdCount moves with create/destroy, resumedCount with resume/pause. Lifecycle callbacks
     * run on the main thread, so neither needs locking.
     */
    private int createdCount;
    private int resumedCount;
    private Activity currentActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public boolean isForeground() {
        // During a switch the old screen pauses before the new one resumes, so this can read false
        // for that moment.
        return resumedCount > 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Asks the main host for its domain record (v1/domain/info, which HostInterceptor always sends
     * to the first host); the callback hears whether the record came back.
     */
    public void requestDomain(Context context, ResultCallback<Boolean> callback) {
        ApiProvider.getUserApi().getDomainInfo()
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.DOMAIN_OBJ>() {
                    @Override
                    public void onResult(Messages.DOMAIN_OBJ data, int code) {
                        // False when the reply or any layer of it is missing, including a failed
                        // request.
                        callback.onResult(data != null && data.data != null && data.data.result != null);
                    }
                });
    }

    /** MIUI's dark status-bar text on a window, through its extra flags; false off MIUI. */
    public boolean setMiuiStatusBarDarkMode(android.view.Window window, boolean dark) {
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored.
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            // setExtraFlags(value, mask): only this flag's bit changes; 0 clears it, the flag sets
            // it.
            window.getClass().getMethod("setExtraFlags", int.class, int.class)
                    .invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (ReflectiveOperationException e) {
            // Any missing class, field or method, as on other systems, ends here.
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        // Set on create as well as resume, so a screen counts as current before it is resumed.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        // Cleared only when the destroyed screen is the current one; a newer current screen stays.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
