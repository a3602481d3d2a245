/*
 * Screen for binding a mobile number. The user enters a number, requests a code, and submits the
 * number plus the code to MobileBindContract.Presenter, which reports back through onCodeSent,
 * onBindSuccess and setLoading. Requesting a code starts a per-second countdown on mSec that
 * blocks resending until it ends; mSec then becomes a resend button routed to onClick. The toolbar
 * action and the OK view both submit the same trimmed input.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.authentication.callback.MobileBindContract;
import com.zalleren.shortvideo.authentication.presenter.MobileBindPresenter;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class BindMobileActivity extends BaseTitleActivity implements View.OnClickListener, MobileBindContract.View2 {
    @BindView(R.id.reg_et_mobile)
    EditText mEtMobile;
    @BindView(R.id.reg_et_verify)
    EditText mEtCode;
    @BindView(R.id.reg_tv_verify_hint)
    TextView mTvCode;
    @BindView(R.id.reg_tv_code_send_sec)
    TextView mSec;
    @BindView(R.id.toolbar_tv_more)
    View mNext;
    @BindView(R.id.bind_iv_ok)
    View mOk;
    /**
     * Assigned only in setPresenter.
     */
    MobileBindContract.Presenter presenter;
    /**
     * Seconds the countdown starts from; onClick resets it to 60 before each code request.
     */
    int countdown = 60;
    /**
     * Countdown subscription. It is replaced on each restart and unsubscribed in onDestroy.
     */
    private Subscription subscription;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setTitleText("绑定手机");
        setMoreVisible(false);
        new MobileBindPresenter(this, this);
        // debounce waits for 300 ms without typing and emits off the main thread, so observeOn is
        // needed before touching the view.
        RxTextView.textChanges(mEtMobile)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sequence -> {
                        // Highlight the code hint once a full mobile number is entered
                        if (sequence.length() == 11) {
                            mTvCode.setTextColor(Color.BLACK);
                        } else {
                            mTvCode.setTextColor(getResources().getColor(R.color.login_input_hint));
                        }
                    }, Throwable::printStackTrace);
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap sends one bind request.
        RxView.clicks(mNext).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> presenter.bindMobile(
                mEtMobile.getText().toString().trim(), mEtCode.getText().toString().trim()), Throwable::printStackTrace);
        RxView.clicks(mOk).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> presenter.bindMobile(
                mEtMobile.getText().toString().trim(), mEtCode.getText().toString().trim()), Throwable::printStackTrace);
        adjustSoftInput();
    }

    /**
     * Resizes the layout around the keyboard and asks for the keyboard to show when the window
     * opens.
     */
    public void adjustSoftInput() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * true builds and shows a new spinner dialog; false dismisses the current one, if any, and
     * forgets it.
     */
    @Override
    public void setLoading(boolean isloading) {
        if (isloading) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("请稍等...");
            progressDialog.setOwnerActivity(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * interval ticks at 0 s, 1 s, 2 s and so on, and map turns elapsed ticks into remaining
     * seconds. With countdown 60 this shows 60, 59, ..., 0, and take(61) completes right after 0.
     */
    public void startCountdown() {
        // Stops a running countdown first, so two timers never write to mSec.
        RxTransformers.unsubscribe(subscription);
        subscription = Observable.interval(0L, 1, TimeUnit.SECONDS)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .map(elapsed -> countdown - elapsed.intValue())
                                 .take(countdown + 1)
                                 .subscribe(new Subscriber<Integer>() {
                                     @Override
                                     public void onCompleted() {
                                         mSec.setText("");
                                         // setOnClickListener also makes mSec clickable again, so
                                         // after the countdown a tap resends through onClick.
                                         mSec.setOnClickListener(BindMobileActivity.this);
                                         mSec.setBackgroundResource(R.drawable.code_resend);
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                     }

                                     @Override
                                     public void onNext(Integer integer) {
                                         mSec.setText(String.valueOf(integer));
                                         // Keeps mSec unclickable on every tick.
                                         mSec.setClickable(false);
                                     }
                                 });
    }

    /**
     * Swaps the hint label for the countdown view and removes mSec's background until the
     * countdown ends.
     */
    @Override
    public void onCodeSent() {
        mTvCode.setVisibility(View.GONE);
        mEtCode.setHint("请输入验证码");
        mSec.setVisibility(View.VISIBLE);
        mSec.setBackgroundDrawable(null);
        startCountdown();
    }

    @Override
    public void onBindSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(MobileBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both the hint and the countdown view lead here. A number shorter than 11 characters is
     * refused before any request; for example, a 10-digit entry only shows the prompt.
     */
    @Override
    @OnClick({R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec})
    public void onClick(View v) {
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            showMessage("请先输入11位手机号码", Toast.LENGTH_SHORT);
            return;
        }

        this.countdown = 60;
        this.presenter.sendCode(mobile);
    }

    /**
     * Stops the countdown, lets the presenter drop its work via reload(), and closes any spinner
     * left open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribe(subscription);
        presenter.reload();
        setLoading(false);
    }
}
