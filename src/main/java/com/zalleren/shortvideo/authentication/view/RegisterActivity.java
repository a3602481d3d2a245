/*
 * Screen for phone registration and, with register_type 1, password reset. onClick requests a
 * code, and the presenter answers with onCodeSent, which runs a 60 second countdown on mSec that
 * then becomes a resend button. Submitting validates the password and calls register2.
 * onProfileNeeded opens UserInfoCompletionActivity; a RESULT_OK from it also finishes this screen,
 * and any other result logs out.
 */
package com.zalleren.shortvideo.authentication.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.teldalin.astraealib.util.StringUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.RegisterContract;
import com.zalleren.shortvideo.authentication.presenter.RegisterPresenter;
import com.zalleren.shortvideo.model.entity.RegisterInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.views.WebEmbedActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener, RegisterContract.View2 {
  @BindView(R.id.reg_et_mobile)
  EditText mEtMobile;
  @BindView(R.id.reg_et_verify)
  EditText mEtCode;
  @BindView(R.id.reg_et_pwd)
  EditText mEtPwd;
  @BindView(R.id.iv_ok)
  View mOk;

  /**
   * Read from the register_type extra; 0 (the default) means registration and 1 means password
   * reset, and the value is sent with both sendCode and register2.
   */
  int registerType;

  @BindView(R.id.reg_tv_verify_hint)
  TextView mTvCode;
  @BindView(R.id.reg_tv_code_send_sec)
  TextView mSec;
  @BindView(R.id.tv_user_agreement)
  TextView mAgreement;

  RegisterContract.Presenter presenter;

  private Subscription countdownSubscription;
  /**
   * Starting value of the countdown, reset to 60 before each code request; the map step reads it
   * on every tick.
   */
  int countdownSeconds = 60;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_register);
    ButterKnife.bind(this);
    applyToolbarBackground();
    setMoreVisible(false);

    // Only setPresenter assigns presenter, so it must have been called before the first click.
    new RegisterPresenter(this,this);

    registerType = getIntent().getIntExtra("register_type",0);
    switch (registerType){
      default:
        setTitleText(getString(R.string.reg));
        mAgreement.setVisibility(View.VISIBLE);
        String agree  = mAgreement.getText().toString();
        // highlight the agreement link part of the text
        SpannableString spannableString = new SpannableString(agree);
        // Colors characters 10 through 13 of the agreement text; the text must be at least 14
        // characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7A61F8")),
                10,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreement.setText(spannableString);
        break;
      case 1:
        setTitleText(getString(R.string.forget_password));
        mEtPwd.setHint("请输入新密码");

        break;
    }

    // throttled submit: checks the password before registering
    RxView.clicks(mOk).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
      @Override public void call(Void aVoid) {
        String v = mEtPwd.getText().toString();
        // The password field is checked with isValidUsername; an invalid value shows pwd_hint and
        // sends nothing.
        if (StringUtils.isValidUsername(v)) {
          presenter.register2(mEtMobile.getText().toString().trim(),v,mEtCode.getText().toString().trim(),
                  registerType);
        } else {
          showMessage(getString(R.string.pwd_hint), 0);
        }
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        throwable.printStackTrace();
      }
    });
  }

  /**
   * Each show puts a new dialog in the inherited loadingDialog field; hiding clears the field, so
   * a second hide does nothing.
   */
  @Override public void setLoading(boolean isLoading) {
    if (isLoading) {
      loadingDialog = LoadingDialog.create(this, "请稍等...");
      loadingDialog.setOwnerActivity(this);
      loadingDialog.show();
    } else {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
        loadingDialog = null;
      }
    }
  }

  @Override public void onProfileNeeded(RegisterInfo registerInfo) {
    Intent intent = new Intent(this, UserInfoCompletionActivity.class);
    intent.putExtra("page_id", "注册");
    intent.putExtra("account", registerInfo.mobile);
    intent.putExtra("pwd", registerInfo.pwd);
    intent.putExtra("login_type", 1003);
    startActivityForResult(intent, 118);
  }

  public void startCountdown() {
    RxTransformers.unsubscribe(countdownSubscription);
    // emits countdownSeconds down to 0, once per second
    countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Func1<Long, Integer>() {
          @Override public Integer call(Long aLong) {
            return countdownSeconds - aLong.intValue();
          }
        })
        .take(countdownSeconds + 1)
        .subscribe(new Subscriber<Integer>() {
          // Setting this activity as the click listener makes the view clickable again and sends
          // taps straight to onClick, without the bound debouncing listener.
          @Override public void onCompleted() {
            mSec.setText("");
            mSec.setOnClickListener(RegisterActivity.this);
            mSec.setBackgroundResource(R.drawable.code_resend);
          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Integer count) {
            mSec.setText(String.valueOf(count));
            mSec.setClickable(false);
          }
        });
  }

  @Override public void onCodeSent() {
    mTvCode.setVisibility(View.GONE);
    mEtCode.setHint("请输入验证码");
    mSec.setVisibility(View.VISIBLE);
    mSec.setBackgroundDrawable(null);
    startCountdown();
  }

  @Override public void onRegisterSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void setPresenter(RegisterContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override @OnClick({ R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec })
  public void onClick(View v) {
    String phone = mEtMobile.getText().toString().trim();
    // Only the length is checked: any trimmed text of 11 or more characters passes, so a 10
    // character entry is rejected with a message.
    if (TextUtils.isEmpty(phone) || phone.length() < 11) {
      showMessage("请先输入11位手机号码", 0);
      return;
    }

    countdownSeconds = 60;
    presenter.sendCode(phone,registerType);
  }

  @OnClick(R.id.tv_user_agreement)
  public void onClickAgreement(){
    Intent intent = new Intent(this, WebEmbedActivity.class);
    intent.putExtra("video_url","http://app.example/agree/agreement.html");
    startActivity(intent);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the countdown so no tick updates the views of a destroyed activity, then lets the
    // presenter reload and closes any loading dialog.
    RxTransformers.unsubscribe(countdownSubscription);
    presenter.reload();
    setLoading(false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the profile screen's result is handled; anything but RESULT_OK from it logs the account
    // out and keeps this screen open.
    if(requestCode == 118){
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      } else {
        AccountManager.logout();
      }
    }
  }


}
