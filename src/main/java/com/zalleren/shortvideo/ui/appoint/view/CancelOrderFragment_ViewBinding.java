package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalleren.shortvideo.R;

import butterknife.a.a_2;
import butterknife.a.c_2;

/**
 * Binds the two views and the submit click; unbind drops these references and the listener so the
 * fragment is not held after its view is gone.
 */
public class CancelOrderFragment_ViewBinding implements Unbinder {
    private CancelOrderFragment target;
    private View submitView;

    @UiThread
    public CancelOrderFragment_ViewBinding(final CancelOrderFragment target, View source) {
        this.target = target;

        target.mRvReason = c_2.a(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
        target.mTvTitle = c_2.a(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);

        submitView = c_2.a(source, R.id.tv_submit, "method 'onSubmit'");
        submitView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against unbinding twice.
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
