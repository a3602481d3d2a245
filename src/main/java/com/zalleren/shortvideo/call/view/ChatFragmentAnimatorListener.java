/*
 * Forwards each frame update of a ValueAnimator, together with the bound fragment, to
 * ChatFragment.access$8600. The listener itself holds no other state, so create makes one instance
 * per fragment.
 */
package com.zalleren.shortvideo.call.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

final class ChatFragmentAnimatorListener implements AnimatorUpdateListener{
    private final ChatFragment fragment;
    private ChatFragmentAnimatorListener(ChatFragment fragment){
        this.fragment = fragment;
    }
    public static AnimatorUpdateListener create(ChatFragment fragment){
        return new ChatFragmentAnimatorListener(fragment);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ChatFragment.access$8600(fragment, animation);
    }
}
