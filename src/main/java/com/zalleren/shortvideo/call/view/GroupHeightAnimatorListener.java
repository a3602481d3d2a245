/*
 * Animator update listener bound to one ViewGroup; on every animation frame it passes that group
 * and the animator to ChatFragment.AnonymousClass5.access$5800, and create is the only way to
 * build it.
 */
package com.zalleren.shortvideo.call.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class GroupHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final ViewGroup arg$1;

    private GroupHeightAnimatorListener(ViewGroup viewGroup) {
        this.arg$1 = viewGroup;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ViewGroup viewGroup) {
        return new GroupHeightAnimatorListener(viewGroup);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ChatFragment.AnonymousClass5.access$5800(this.arg$1, valueAnimator);
    }
}
