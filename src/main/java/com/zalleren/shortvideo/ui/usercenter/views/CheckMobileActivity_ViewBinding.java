/*
 * ButterKnife binding for CheckMobileActivity: looks up its five views by id, assigns them to the
 * activity's fields, and routes clicks on the verify hint and the seconds counter to the
 * activity's onClick through debouncing listeners.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class CheckMobileActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private CheckMobileActivity target;

  private View tvCodeView;
  private View secView;

  @UiThread
  public CheckMobileActivity_ViewBinding(CheckMobileActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckMobileActivity_ViewBinding(final CheckMobileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.bind_iv_ok, "field 'mOk'", TextView.class);
    // The description string names both the field and the method; it is used in the error raised
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    target.mSec = Utils.castView(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    secView = view;
    // Once a countdown completes, startCountdown replaces this listener with the activity itself,
    // so later taps on the counter skip the debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }
}
