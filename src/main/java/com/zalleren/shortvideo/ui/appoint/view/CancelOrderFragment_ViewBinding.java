/*
 * Binds the reason list and title views of CancelOrderFragment, failing if either is missing from
 * the layout, and wires the submit button to onSubmit; unbind releases these references once.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalleren.shortvideo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CancelOrderFragment_ViewBinding implements Unbinder {
    private CancelOrderFragment target;
    private View submitView;

    @UiThread
    public CancelOrderFragment_ViewBinding(final CancelOrderFragment target, View source) {
        this.target = target;

        target.mRvReason = Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);

        submitView = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmit'");
        // DebouncingOnClickListener drops a second tap that comes right after the first, so a
        // quick double tap starts one submit flow.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        // A repeated unbind returns here, because target is nulled below on the first call.
        if (target == null) {
            return;
        }
        target.mRvReason = null;
        target.mTvTitle = null;
        target = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
