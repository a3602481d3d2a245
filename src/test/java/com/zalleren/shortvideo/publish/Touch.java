package com.zalleren.shortvideo.publish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger on the screen: taps on list rows (which the lists see as touches, not clicks) and
 * presses that are held.
 */
final class Touch {

    private Touch() {
    }

    /** Taps the middle of a view inside a list, as the list receives it. */
    static void tapInList(View child) {
        shadowOf(Looper.getMainLooper()).idle();
        View list = child;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        send(list, MotionEvent.ACTION_DOWN, x, y);
        send(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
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
        event.recycle();
    }
}
