/*
 * Splash screen that shows its layout and waits one second on RxJava's default timer scheduler. It
 * then moves to the main thread and hands control to SplashStartAction, which decides whether to
 * open the main screen; any error goes to ErrorPrintAction. The pending subscription is kept so
 * onDestroy can hand it to RxTransformers.unsubscribe.
 */
package com.zalleren.shortvideo.ui.splash;

import android.os.Bundle;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Handle to the one-second delayed start, held only so onDestroy can release it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // startActivity only if the app is first created:
        subscription = Observable.just(Integer.valueOf(1))
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SplashStartAction.create(this), ErrorPrintAction.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //hide navigation bar:
        View decorView = getWindow().getDecorView();
        // Reapplied on every resume, since Android clears this flag as soon as the user touches
        // the screen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribe(subscription);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
