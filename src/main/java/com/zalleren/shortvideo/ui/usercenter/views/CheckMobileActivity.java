/*
 * Shows the signed-in account's phone number and lets the user request a verification code for it
 * and then submit the typed code. Tapping the hint view or the seconds view sends the stored
 * number to the presenter through showSuccess. submit swaps the hint for a seconds counter and
 * runs a countdown that turns the counter into a resend button when it ends. The confirm button
 * passes the trimmed code to showError, and reset closes the screen with RESULT_OK. The activity
 * implements the presenter contract, and the object it calls is the view-contract instance handed
 * to setPresenter.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.contract.ProfileEditContract;
import com.zalleren.shortvideo.ui.usercenter.presenter.BindMobilePresenter;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CheckMobileActivity extends BaseTitleActivity implements View.OnClickListener, ProfileEditContract.ProfileEditPresenter{

    @BindView(R.id.mobile) TextView mMobile;
    @BindView(R.id.reg_et_verify) EditText mEtCode;
    @BindView(R.id.bind_iv_ok) TextView mOk;
    @BindView(R.id.reg_tv_verify_hint) TextView mTvCode;
    @BindView(R.id.reg_tv_code_send_sec) TextView mSec;

    /**
     * Holds the one running countdown so that startCountdown can replace it and onDestroy can
     * release it.
     */
    private Subscription countdownSubscription;
    /**
     * The map step reads this on every tick, but take reads it only once, at subscription; onClick
     * sets it back to 60 before each new request.
     */
    int countdownStart = 60;
    /**
     * Filled only through setPresenter and used by the confirm button, onClick and onDestroy.
     */
    ProfileEditContract.ProfileEditView presenter;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile);
        ButterKnife.bind(this);
        setTitleText("验证手机");
        applyToolbarBackground();
        setMoreVisible(false);
        mOk.setText("确认申请");
        mMobile.setText(AccountManager.getCurrentUser().mobile);
        // The object is not kept here; the presenter field is set only when setPresenter is
        // called.
        new BindMobilePresenter(this, this);
        // throttleFirst lets the first tap in any one-second window through and drops the rest.
        // The empty error handler keeps RxJava from raising its not-implemented error.
        RxView.clicks(mOk).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> presenter.showError(mEtCode.getText().toString().trim()),
                        throwable -> { });
        adjustSoftInput();
    }

    /**
     * Resizes the window for the keyboard and opens the keyboard on entry, so the code field and
     * button stay visible.
     */
    public void adjustSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Passing true creates and shows a new dialog. Passing false dismisses it and clears the
     * field.
     */
    @Override public void setLoading(boolean isLoading) {
        if(isLoading) {
            loadingDialog = LoadingDialog.create(this, "请稍等...");
            loadingDialog.setOwnerActivity(this);
            loadingDialog.show();
        }else{
            // The null check makes repeated false calls harmless, including the one in onDestroy.
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * With countdownStart at 60, ticks 0..60 map to 60,59,...,0 and take(61) stops after the value
     * 0, about 60 seconds in, which triggers onCompleted.
     */
    public void startCountdown() {
        // Releases any earlier countdown before the field is overwritten, so two timers never
        // write to mSec at once.
        RxTransformers.unsubscribe(countdownSubscription);
        // emits countdownStart down to 0, one value per second
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(tick -> countdownStart - tick.intValue())
                .take(countdownStart + 1)
                .subscribe(new Subscriber<Integer>() {
                    // setOnClickListener replaces the debouncing listener from the binding with
                    // the activity itself and makes the view clickable again, so it now works as a
                    // resend button.
                    @Override public void onCompleted() {
                        mSec.setText("");
                        mSec.setOnClickListener(CheckMobileActivity.this);
                        mSec.setBackgroundResource(R.drawable.code_resend);
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer aLong) {
                        mSec.setText(String.valueOf(aLong));
                        // Set on every tick so taps on the counter are ignored while it is
                        // counting.
                        mSec.setClickable(false);
                    }
                });
    }

    /**
     * Hides the hint, shows the counter without its resend background, and starts the countdown
     * from the current countdownStart.
     */
    @Override public void submit() {
        mTvCode.setVisibility(View.GONE);
        mEtCode.setHint("请输入验证码");
        mSec.setVisibility(View.VISIBLE);
        mSec.setBackgroundDrawable(null);
        startCountdown();
    }

    /**
     * Reports success to the caller and closes the screen.
     */
    @Override public void reset() {
        setResult(RESULT_OK);
        finish();
    }

    @Override public void setPresenter(ProfileEditContract.ProfileEditView presenter) {
        this.presenter = presenter;
    }

    /**
     * Bound to both the hint view and the seconds view. It checks the stored account number, not
     * any typed text, and only asks for a code when that number has at least 11 characters.
     */
    @OnClick @Override public void onClick(View view) {
        String phone = AccountManager.getCurrentUser().mobile;
        if(!TextUtils.isEmpty(phone) && phone.length() >= 11){
            countdownStart = 60;
            presenter.showSuccess(phone);
        }else{
            showMessage("请先输入11位手机号码", 0);
        }
    }


    /**
     * Stops the countdown so it cannot touch views after destruction, notifies the presenter
     * through reload, and dismisses any loading dialog still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribe(countdownSubscription);
        presenter.reload();
        setLoading(false);
    }
}
