/*
 * Shows gift bullets sliding across the screen in a floating window added through the
 * application's window manager. init builds the single instance and its view pool and must run
 * before addBullet, which does nothing until then. Each bullet is posted to the main looper, where
 * BulletShowRunnable adds the window if needed and animates the bullet. The window is a full-width
 * FrameLayout whose y offset onMove shifts when the user drags the window or a bullet. release
 * cancels the running animations, removes the window and empties the pool.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.content.Context;
import android.content.res.Resources;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.BulletInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BulletOverlay implements BulletItemView.MoveListener {

    /**
     * Read once when the class loads, so it does not follow later changes in screen width such as
     * a rotation.
     */
    static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Set by init; null until then.
     */
    static BulletOverlay instance;

    private Handler handler;
    BulletPool pool;
    WindowManager.LayoutParams layoutParams;
    FrameLayout container;
    WindowManager windowManager;
    Context context;
    /**
     * Last raw y seen by BulletOverlayTouchListener while the window is dragged.
     */
    int lastY;
    int endX;

    /** Makes the overlay that gift bullets are shown on, in the application's window manager. */
    public static void init(Context context) {
        BulletOverlay overlay = new BulletOverlay();
        overlay.context = context.getApplicationContext();
        overlay.handler = new Handler(Looper.getMainLooper());
        overlay.windowManager = (WindowManager) overlay.context.getSystemService(Context.WINDOW_SERVICE);
        // A bullet slides until it has left the screen on the left.
        overlay.endX = -screenWidth;
        // The pool is an inner class, so it is created through the overlay; the overlay also
        // serves as the move listener for each bullet view the pool makes.
        BulletPool pool = overlay.new BulletPool();
        pool.overlay = overlay;
        pool.active = new ArrayList<>();
        pool.recycled = new LinkedList<>();
        pool.inflater = LayoutInflater.from(overlay.context);
        overlay.pool = pool;
        instance = overlay;
    }

    public static void addBullet(BulletInfo info) {
        if (instance != null) {
            instance.postBullet(info);
        }
    }

    public static void release() {
        if (instance != null) {
            instance.removeContainer();
            instance.pool.reset();
        }
    }

    private void removeContainer() {
        if (container != null) {
            // Each running animator is found through the tag BulletShowRunnable sets on its view,
            // and cancelled.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                Object obj = view.getTag(R.id.tag_anim);
                if (obj != null && obj instanceof ValueAnimator) {
                    ((ValueAnimator) obj).cancel();
                }
            }
            container.removeAllViews();
            windowManager.removeView(container);
            container = null;
        }
    }

    private void postBullet(BulletInfo info) {
        handler.post(BulletShowRunnable.create(this, info));
    }

    @Override
    public void onMove(int y) {
        // Example: an offset of 100 and a drag of -150 give -50, which is clamped to 0, so the
        // offset never goes negative.
        layoutParams.y = layoutParams.y + y;
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        windowManager.updateViewLayout(container, layoutParams);
    }

    /**
     * Tracks the bullets on screen and keeps up to 20 spare views for reuse; shownCount counts the
     * bullets obtained since the window was last emptied and picks each bullet's row.
     */
    class BulletPool {

        BulletOverlay overlay;

        private List<BulletItemView> active;
        private Queue<BulletItemView> recycled;
        private LayoutInflater inflater;
        private boolean clearWhenIdle;
        private int shownCount;

        BulletItemView obtain() {
            BulletItemView result = recycled.poll();
            if (result == null) {
                result = new BulletItemView(inflater, overlay);
            }
            active.add(result);
            shownCount++;
            return result;
        }

        void recycle(BulletItemView item) {
            // Once 20 views are kept, a returned view is dropped, though it still leaves the
            // active list.
            if (recycled.size() < 20) { // 最大回收数量
                item.bind(null);
                recycled.offer(item);
            }
            active.remove(item);
            if (clearWhenIdle && active.isEmpty()) {
                recycled.clear();
                clearWhenIdle = false;
            }
        }

        boolean isIdle() {
            return active.isEmpty();
        }

        void reset() {
            recycled.clear();
            active.clear();
            clearWhenIdle = false;
        }

        int getShownCount() {
            return shownCount;
        }

        /**
         * Called when the last bullet ends, so the next bullet starts again in the top row.
         */
        void clearActive() {
            if (!active.isEmpty()) {
                active.clear();
            }
            shownCount = 0;
        }

    }

}
