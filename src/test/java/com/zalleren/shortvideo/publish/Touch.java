/*
 * Simulates a held finger in Robolectric tests: press drains the main looper and then sends one
 * ACTION_DOWN at the view's centre, and release sends the matching ACTION_UP and drains the looper
 * again, so that work the view posted runs before the caller checks.
 */
package com.zalleren.shortvideo.publish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen: presses that are held. */
final class Touch {

    private Touch() {
    }

    static void press(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        send(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static void release(View view) {
        send(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event comes from MotionEvent's pool, so it is handed back once dispatch returns.
        event.recycle();
    }
}
