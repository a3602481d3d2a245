package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Runnable for scale animation operations.
 */
final class ScaleAnimationRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been released.
     */
    private final View view;
    /**
     * Passed through as given, so a reused animation instance is shared by every runnable that
     * holds it.
     */
    private final ScaleAnimation animation;

    private ScaleAnimationRunnable(View view, ScaleAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    /**
     * Factory method to create a Runnable for scale animation operations.
     *
     * @param view The view to animate
     * @param animation The scale animation to apply
     * @return A Runnable instance
     */
    public static Runnable create(View view, ScaleAnimation animation) {
        return new ScaleAnimationRunnable(view, animation);
    }

    @Override
    public void run() {
        // This is a static call on NearByHandler, so no handler instance is needed.
        NearByHandler.startScaleAnimation(view, animation);
    }
}
