/*
 * Binds RegisterActivity's view fields by id and attaches debounced click listeners: the verify
 * hint and the countdown view both call onClick with the tapped view, and the agreement text calls
 * onClickAgreement. Each lookup is required, so a layout missing one of these ids fails at bind
 * time instead of leaving a null field.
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

public class RegisterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private RegisterActivity target;

  private View verifyHintView;

  private View codeSendSecView;

  private View agreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.reg_et_pwd, "field 'mEtPwd'", EditText.class);
    // mOk gets no listener here; its clicks are observed through RxView in RegisterActivity.
    target.mOk = Utils.findRequiredView(source, R.id.iv_ok, "field 'mOk'");
    view = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    // castView checks that the found view is a TextView before assigning it, so one lookup serves
    // both the field and the listener.
    target.mTvCode = Utils.castView(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    verifyHintView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap sends at most one code
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    target.mSec = Utils.castView(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    codeSendSecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'mAgreement' and method 'onClickAgreement'");
    target.mAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'mAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
  }
}
