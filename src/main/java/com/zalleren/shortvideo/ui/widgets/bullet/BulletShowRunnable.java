/*
 * Shows one bullet on the main thread: it takes a view from the pool, binds it, creates the
 * overlay window on first use, places the bullet in one of three rows off the right edge and
 * slides it left over 5 seconds. When the animation ends, the view goes back to the pool; once no
 * bullets remain, the window is removed and the row counter is reset.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.view.WindowManager;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.BulletInfo;

final class BulletShowRunnable implements Runnable {

    private final BulletOverlay overlay;
    private final BulletInfo info;

    private BulletShowRunnable(BulletOverlay overlay, BulletInfo info) {
        this.overlay = overlay;
        this.info = info;
    }

    public static Runnable create(BulletOverlay overlay, BulletInfo info) {
        return new BulletShowRunnable(overlay, info);
    }

    @Override
    public void run() {
        final BulletItemView item = BulletOverlay.instance.pool.obtain();
        item.bind(info);
        int start = BulletOverlay.screenWidth;
        // Rows are 276 pixels apart and cycle with the shown count: the first bullet gets top 0,
        // the second 276, the third 552 and the fourth 0 again.
        int top = 276 * (Math.max(overlay.pool.getShownCount() - 1, 0) % 3);
        if (overlay.container == null) {
            overlay.container = new FrameLayout(overlay.context);
            overlay.layoutParams = new WindowManager.LayoutParams();
            overlay.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            overlay.layoutParams.format = PixelFormat.TRANSLUCENT;
            // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside the
            // window reach whatever is below it.
            overlay.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            overlay.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            overlay.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            overlay.layoutParams.gravity = Gravity.TOP | Gravity.START;
            overlay.container.setOnTouchListener(BulletOverlayTouchListener.create(overlay));
            overlay.windowManager.addView(overlay.container, overlay.layoutParams);
        }
        // The window grows to fit the lowest row in use: from WRAP_CONTENT, a negative constant,
        // to 276 for the first bullet, then to 552 and 828.
        if (overlay.layoutParams.height <= top) {
            overlay.layoutParams.height = top + 276;
            overlay.windowManager.updateViewLayout(overlay.container, overlay.layoutParams);
        }
        final View itemView = item.getView();
        itemView.setX(start);
        itemView.setY(top);
        overlay.container.addView(itemView, -2, -2);
        // Runs from x equal to the screen width to minus the screen width, so a bullet no wider
        // than the screen starts off the right edge and ends fully off the left.
        ValueAnimator animator = ValueAnimator.ofInt(BulletOverlay.screenWidth, overlay.endX);
        animator.addUpdateListener(BulletAnimatorUpdater.create(itemView));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.container.removeView(itemView);
                overlay.pool.recycle(item);
                if (overlay.pool.isIdle()) {
                    overlay.windowManager.removeView(overlay.container);
                    overlay.pool.clearActive();// 回复计数器
                    overlay.container = null;
                }
            }
        });
        animator.setDuration(5000);
        // The tag lets BulletOverlay.release find and cancel this animator.
        itemView.setTag(R.id.tag_anim, animator);
        animator.start();
    }

}
