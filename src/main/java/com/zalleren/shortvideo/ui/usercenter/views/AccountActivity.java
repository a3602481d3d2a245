/*
 * Account screen that shows today's earnings, total earnings, the amount being withdrawn and the
 * balance, and lets the user open the rules page, recharge or request a withdrawal. On creation it
 * draws the figures from the cached current user and asks the server whether withdrawal is allowed
 * now; that answer is stored in canCash and message and read later by requestCash. Recharge and
 * mobile-binding screens are started for a result, and onActivityResult either re-runs the
 * withdrawal checks or refreshes the balance and redraws. The activity is registered on the event
 * bus between onCreate and onDestroy so it can close itself on a login-state event.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.BindMobileActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.Locale;

import rx.Subscription;

public class AccountActivity extends BaseTitleActivity {
    @BindView(R.id.earn_tv_today_earn)
    TextView mTvTodayEarn;
    @BindView(R.id.toolbar_tv_more)
    TextView mTvMore;
    @BindView(R.id.earn_tv_total_earn)
    TextView mTvTotalEarn;
    @BindView(R.id.earn_tv_cashing_money)
    TextView mTvCashing;
    @BindView(R.id.earn_tv_mine_money)
    TextView mTvMyMoney;
    @BindView(R.id.earn_linear_cashing)
    View mLinearCashing;
    @BindView(R.id.tv_cash_hint)
    View mTvCashHint;
    @BindView(R.id.cash_btn_apply)
    View mBtnCash;

    UserInfo userInfo;
    /**
     * Starts as true, so until checkCashAble answers, requestCash lets the user through this
     * check.
     */
    private boolean canCash = true;
    private Subscription subscription;
    /**
     * Server text shown by requestCash when canCash is false; it stays null until a complete
     * response arrives.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earned);
        ButterKnife.bind(this);
        applyToolbarBackground();
        // Must be matched by the unregister in onDestroy, or the bus keeps holding this activity
        // after it closes.
        BusProvider.getBus().register(this);
        setTitleText(getString(R.string.mine_account));

        //明细
        mTvMore.setText("明细");
        mTvMore.setTextColor(Color.parseColor("#9BA4C6"));

        // Snapshot used by refreshEarnings; it is replaced only in onBalanceRefreshed.
        userInfo = AccountManager.getCurrentUser();
        refreshEarnings();
        fetchCashStatus();
    }

    private void fetchCashStatus() {
        // Cancels any earlier check still running, so only the newest response can write canCash
        // and message.
        RxTransformers.unsubscribe(subscription);
        subscription = ApiProvider.getUserApi().checkCashAble()
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int code) {
                        // A null response, null data or null result leaves the previous canCash
                        // and message as they were.
                        if (result != null && result.data != null && result.data.result != null) {
                            message = result.message;
                            canCash = result.data.result;
                        }
                    }
                });
    }

    /**
     * Amounts are held as whole hundredths and shown with two decimals: a today_reward of 12345
     * becomes 12345 / 100f = 123.45, shown as "123.45".
     */
    final void refreshEarnings() {
        mTvTodayEarn.setText(String.format(Locale.getDefault(), "%.2f", userInfo.today_reward / 100f));
        mTvTotalEarn.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_reward / 100f));
        mTvMyMoney.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_balance / 100f));
        // The withdrawing row and its amount appear only when cash_type is 1; requestCash uses the
        // same value to refuse a new withdrawal.
        if (userInfo.cash_type == 1) {
            mLinearCashing.setVisibility(View.VISIBLE);
            mTvCashing.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_cashing / 100f));
        } else {
            mLinearCashing.setVisibility(View.GONE);
        }
        // A role_id above zero shows both the withdraw button and the rules hint; otherwise both
        // are hidden.
        if (userInfo.role_id > 0) {
            mBtnCash.setVisibility(View.VISIBLE);
            mTvCashHint.setVisibility(View.VISIBLE);
        } else {
            mBtnCash.setVisibility(View.GONE);
            mTvCashHint.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_cash_hint, R.id.cash_btn_apply, R.id.cash_btn_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cash_hint:
                Intent intent = new Intent(this, WebEmbedActivity.class);
                // Opens the withdrawal rules page in the embedded web screen, passing its address
                // under the "video_url" extra.
                intent.putExtra("video_url","http://www.app.example/rule/cash.html");
                startActivity(intent);
                break;
            case R.id.cash_btn_apply:
                requestCash();
                break;
            case R.id.cash_btn_recharge:
                openRecharge();
                break;
            default:
                break;
        }
    }

    public void openRecharge() {
        // Request code 115 is what onActivityResult checks to refresh the balance afterwards.
        startActivityForResult(new Intent(this, RechargeActivity.class), 115);
    }

    public void requestCash() {
        // Checks run in order and the first that fails shows a toast and stops: a withdrawal in
        // progress, balance below the threshold, the server refusal, then a missing mobile number.
        if (AccountManager.getCurrentUser().cash_type == 1) {
            showMessage("你有一笔提现正在进行中，暂不能提现哦", Toast.LENGTH_SHORT);
        } else {
            // The threshold is in hundredths: a role_id above zero needs 10000, shown in the toast
            // as 10000 / 100 = 100; otherwise 20000, shown as 200.
            int threshold = (AccountManager.getCurrentUser().role_id > 0) ? 10000 : 20000;
            if (AccountManager.getCurrentUser().total_balance < threshold) {
                showMessage("余额超过" + (threshold / 100) + "才能提现哦", Toast.LENGTH_SHORT);
                return;
            }
            // Uses the answer stored by fetchCashStatus and shows the server's own message.
            if (!canCash) {
                showMessage(message, Toast.LENGTH_SHORT);
                return;
            }
            // Without a bound mobile number, the user is asked to bind one first instead of
            // opening the withdraw screen.
            if (TextUtils.isEmpty(AccountManager.getCurrentUser().mobile)) {
                showBindMobileDialog();
                return;
            }

            // Reached only when every check above has passed.
            startActivity(new Intent(this, WithdrawCashActivity.class));
        }
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClickDetail() {
        startActivity(new Intent(this, OrderDetailActivity.class));
    }

    private void showBindMobileDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.plz_bind_mobile)
                .setMessage(R.string.plz_bind_mobile_prompt)
                .setPositiveButton(R.string.go_bind, AccountDialogClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Request code 103 must match the check in onActivityResult, which re-runs requestCash after a
     * successful bind.
     */
    void onBindMobileClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivityForResult(new Intent(this, BindMobileActivity.class), 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful bind, all withdrawal checks run again, now against the updated
        // current user.
        if (resultCode == RESULT_OK && requestCode == 103) {
            requestCash();
        }
        // The balance refresh runs for code 115 whatever the result code, so a cancelled recharge
        // still reloads the figures.
        if (requestCode == 115) {
            PayDialog.refreshBalance(this, AccountPayListener.create(this));
        }
    }

    /**
     * Receives the refreshed user after a recharge; it replaces the snapshot and redraws every
     * figure from it.
     */
    void onBalanceRefreshed(UserInfo user) {
        userInfo = user;
        refreshEarnings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
        // Cancels a cash check still running so its callback does not write to a closed activity.
        RxTransformers.unsubscribe(subscription);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void applySuccess(LoginStateEvent event) {
        // Only event code 10001 closes this screen; other login-state events are ignored.
        if (event.code == 10001) {
            finish();
        }
    }
}
