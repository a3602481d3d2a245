/*
 * Binds BindMobileActivity's annotated fields to views found under a root view, and routes clicks
 * on the hint and countdown views to its onClick. Each lookup names the field it fills, so a
 * missing or mistyped view fails with a message naming it. The click listeners are
 * DebouncingOnClickListener, which ignores further clicks until the current one has been handled.
 */
package com.zalleren.shortvideo.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class BindMobileActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private BindMobileActivity target;
    private View mTvCodeView;
    private View mSecView;

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target) {
        // Without an explicit root, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
        target.mNext = Utils.findRequiredView(source, R.id.toolbar_tv_more, "field 'mNext'");
        target.mOk = Utils.findRequiredView(source, R.id.bind_iv_ok, "field 'mOk'");
        // This view is both the mTvCode field and an onClick source, so it is looked up once and
        // then cast for the field; the countdown view below is handled the same way.
        View hintView = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
        target.mTvCode = Utils.castView(hintView, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
        mTvCodeView = hintView;
        mTvCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View secView = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
        target.mSec = Utils.castView(secView, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
        mSecView = secView;
        mSecView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }
}
