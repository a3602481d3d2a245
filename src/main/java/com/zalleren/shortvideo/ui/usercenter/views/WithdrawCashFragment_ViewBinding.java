/*
 * Connects WithdrawCashFragment's view fields and apply button to its inflated layout, and undoes
 * that in unbind. The constructor fills the four view fields and attaches a debouncing click
 * listener that calls onClickApply; unbind nulls those fields and detaches the listener.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class WithdrawCashFragment_ViewBinding implements Unbinder {
    private WithdrawCashFragment target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View viewApply;

    @UiThread
    public WithdrawCashFragment_ViewBinding(final WithdrawCashFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is absent or has
        // the wrong type, instead of leaving the field null.
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.cash_et_account, "field 'mEtAccount'", EditText.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.cash_et_name, "field 'mEtName'", EditText.class);
        target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.cash_et_money, "field 'mEtMoney'", EditText.class);
        target.mTvAvailableMoney = Utils.findRequiredViewAsType(source, R.id.cash_tv_available_money, "field 'mTvAvailableMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cash_btn_apply, "method 'onClickApply'");
        viewApply = view;
        // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
        // run onClickApply twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickApply();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawCashFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mEtName = null;
        target.mEtMoney = null;
        target.mTvAvailableMoney = null;

        // Detaching the listener releases its reference to the fragment through the captured
        // target.
        viewApply.setOnClickListener(null);
        viewApply = null;
    }
}
