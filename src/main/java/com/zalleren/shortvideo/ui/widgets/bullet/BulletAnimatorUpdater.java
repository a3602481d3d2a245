/*
 * Moves a bullet view sideways on each animation frame by setting its x to the animator's current
 * value; the int cast needs an animator built with ofInt.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.animation.ValueAnimator;
import android.view.View;

final class BulletAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final View view;

    private BulletAnimatorUpdater(View view) {
        this.view = view;
    }

    public static ValueAnimator.AnimatorUpdateListener create(View view) {
        return new BulletAnimatorUpdater(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        view.setX(value);
    }

}
