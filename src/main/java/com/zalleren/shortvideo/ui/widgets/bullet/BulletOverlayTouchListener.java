/*
 * Lets the user drag the bullet window up and down: a press records the raw y, and each move
 * passes the change since the last event to onMove, which shifts the window. Every event is
 * consumed.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.view.MotionEvent;
import android.view.View;

final class BulletOverlayTouchListener implements View.OnTouchListener {

    private final BulletOverlay overlay;

    private BulletOverlayTouchListener(BulletOverlay overlay) {
        this.overlay = overlay;
    }

    public static View.OnTouchListener create(BulletOverlay overlay) {
        return new BulletOverlayTouchListener(overlay);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                overlay.lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                overlay.onMove(y - overlay.lastY);
                overlay.lastY = y;
                break;
        }
        return true;
    }

}
