package com.zalleren.shortvideo.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private RegisterActivity target;

  private View verifyHintView;

  private View codeSendSecView;

  private View agreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the whole window, so every id must exist somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtMobile = butterknife.a.c_2.a(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = butterknife.a.c_2.a(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mEtPwd = butterknife.a.c_2.a(source, R.id.reg_et_pwd, "field 'mEtPwd'", EditText.class);
    target.mOk = butterknife.a.c_2.a(source, R.id.iv_ok, "field 'mOk'");
    // This one view is both stored as mTvCode and given the onClick handler; the message text
    // names both uses for lookup errors.
    view = butterknife.a.c_2.a(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = butterknife.a.c_2.b(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    verifyHintView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    // The resend label shares onClick with the hint, so both run the same phone check and send
    // request.
    view = butterknife.a.c_2.a(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    target.mSec = butterknife.a.c_2.b(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    codeSendSecView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.a.c_2.a(source, R.id.tv_user_agreement, "field 'mAgreement' and method 'onClickAgreement'");
    target.mAgreement = butterknife.a.c_2.b(view, R.id.tv_user_agreement, "field 'mAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onClickAgreement();
      }
    });
  }
}
