/*
 * Binds LoginActivity's two input fields under a root view and sends clicks on the OK,
 * quick-register and forgot-password views to onClickListener, which tells them apart by view id.
 * Each lookup names the field or method it serves, so a missing view fails with that name.
 * DebouncingOnClickListener ignores further clicks until the current one has been handled.
 */
package com.zalleren.shortvideo.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private LoginActivity target;
    private View okView;
    private View quickRegView;
    private View forgetPwdView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Without an explicit root, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.login_et_mobile, "field 'mEtMobile'", EditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'mEtPwd'", EditText.class);
        // These three views have no field in the activity; they are held here as click sources.
        okView = Utils.findRequiredView(source, R.id.iv_ok, "method 'onClickListener'");
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });
        quickRegView = Utils.findRequiredView(source, R.id.login_tv_quick_reg, "method 'onClickListener'");
        quickRegView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });
        forgetPwdView = Utils.findRequiredView(source, R.id.login_tv_forget_pwd, "method 'onClickListener'");
        forgetPwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });
    }
}
