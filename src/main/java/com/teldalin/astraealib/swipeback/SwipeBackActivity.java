/*
 * Base activity that sends every touch event through a SwipeBackHelper while swipe-back is
 * enabled. The helper is created lazily on the first such event and may consume edge swipes before
 * the normal dispatch runs.
 */
package com.teldalin.astraealib.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackHelper swipeBackHelper;

    /**
     * The flag is read again on every touch event, so subclasses can return false to turn
     * swipe-back off for good or only for a time.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (!isSwipeBackEnabled()) {
            result = super.dispatchTouchEvent(ev);
        } else {
            if (swipeBackHelper == null) {
                swipeBackHelper = new SwipeBackHelper(getWindow());
            }
            // The || short-circuits: when the helper consumes the event, the activity's normal
            // dispatch never sees it.
            result = swipeBackHelper.handleTouch(ev) || super.dispatchTouchEvent(ev);
        }
        return result;
    }
}
