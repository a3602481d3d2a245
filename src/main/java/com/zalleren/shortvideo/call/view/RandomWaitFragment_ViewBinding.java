/*
 * Binds RandomWaitFragment's gender icon and hang-up button: the constructor fills mIvGender and
 * routes debounced hang-up clicks to onHangup, and unbind clears both once.
 */
package com.zalleren.shortvideo.call.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class RandomWaitFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws IllegalStateException.
     */
    private RandomWaitFragment target;

    /**
     * Kept so unbind can detach the hang-up listener after the fragment's field is cleared.
     */
    private View hangupView;

    @UiThread
    public RandomWaitFragment_ViewBinding(final RandomWaitFragment target, View view) {
        this.target = target;

        View view2;
        target.mIvGender = Utils.findRequiredViewAsType(view, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
        view2 = Utils.findRequiredView(view, R.id.hangup, "method 'onHangup'");
        hangupView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHangup();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RandomWaitFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvGender = null;

        // Without removing the listener, a click on the retained view would still reach the
        // fragment.
        hangupView.setOnClickListener(null);
        hangupView = null;
    }
}
