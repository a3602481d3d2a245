/*
 * Touch handler for one bullet: a press released within 200 ms opens the user's feed, and a drag
 * passes each vertical step to the view's move listener, which shifts the whole overlay window.
 * Every event is consumed.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.view.MotionEvent;
import android.view.View;

final class BulletItemTouchListener implements View.OnTouchListener {

    private final BulletItemView view;

    private BulletItemTouchListener(BulletItemView view) {
        this.view = view;
    }

    public static View.OnTouchListener create(BulletItemView view) {
        return new BulletItemTouchListener(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.touchDownTime = System.currentTimeMillis();
                view.lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - view.touchDownTime < 200) {
                    view.openUserFeed(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                // Example: raw y going from 500 to 520 passes +20; raw screen coordinates are used
                // because the window itself moves under the finger.
                view.listener.onMove(y - view.lastY);
                view.lastY = y;
                break;
        }
        return true;
    }

}
