/*
 * Animates one gift overlay once Fresco has set its image: the overlay pops in with an overshoot
 * scale, then flies along a curve while shrinking. The sender's gifts fly to the call fee area and
 * received gifts to the tip area, using positions the fragment captured after layout. When the
 * flight ends, the overlay is removed and the fragment's applyGift updates the labels and history.
 */
package com.zalleren.shortvideo.call.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.facebook.drawee.controller.BaseControllerListener;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.util.BezierUtils;

class GiftAnimationControllerListener extends BaseControllerListener {
  final ChatFragment fragment;
  final ViewGroup group;
  final GiftInfo info;

  GiftAnimationControllerListener(ChatFragment fragment, ViewGroup group, GiftInfo info) {
    this.fragment = fragment;
    this.group = group;
    this.info = info;
  }

  @Override
  public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
    // Scales the overlay to 1 over 1200 ms with overshoot tension 4, shows it as the animation
    // starts, and starts the flight when it ends.
    group.animate().setDuration(1200).scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator(4)).withStartAction(() -> group.setVisibility(View.VISIBLE)).withEndAction(this::flyToTarget).start();
  }

  // Moves the gift along a curve to the sender's fee area or the receiver's tip area
  private void flyToTarget() {
    // Starts at the captured gift position and ends at the target. The evaluator also gets a point
    // with the start's x and the target's y, which shapes the curve.
    ValueAnimator animator = ValueAnimator.ofObject(new BezierUtils.BezierEvaluator(new PointF(fragment.giftAnimX,
            info.isSender ? fragment.callFeeY : fragment.tipPayY)), new PointF(fragment.giftAnimX, fragment.giftAnimY),
            new PointF(info.isSender ? fragment.callFeeX : fragment.tipPayX, info.isSender ? fragment.callFeeY : fragment.tipPayY));
    animator.setDuration(700);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The overlay is removed before applyGift, so the labels change only once the gift has
        // landed.
        fragment.mChatContainer.removeView(group);
        fragment.applyGift(info);
      }
    });
    animator.addUpdateListener(animation -> {
      PointF animatedValue = (PointF) animation.getAnimatedValue();
      group.setX((int) animatedValue.x);
      group.setY((int) animatedValue.y);
      // Scale uses the same accelerated fraction as the position, so the gift shrinks to 0 just as
      // it reaches the target.
      group.setScaleY(1f - animation.getAnimatedFraction());
      group.setScaleX(1f - animation.getAnimatedFraction());
      group.invalidate();
    });
    animator.setInterpolator(new AccelerateInterpolator());
    animator.start();
  }
}
