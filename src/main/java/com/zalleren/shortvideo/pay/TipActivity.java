/*
 * Lets a user tip another user from their balance, counted in hundredths of the currency unit. An
 * amount comes either from the typed field, after range checks, or from one of nine quick-amount
 * tiles, and a PayDialog shows it for confirmation. That dialog's pay button leads through
 * TipPayClickListener to submitPayment. On success, submitPayment lowers the cached balance, hands
 * the recipient, note and amount to the IM manager, and finishes with RESULT_OK. Returning from
 * recharge refreshes the balance inside the open dialog.
 */
package com.zalleren.shortvideo.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.DigitsInputFilter;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

import java.util.Locale;

public class TipActivity extends BaseTitleActivity {

    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.tip_et_money)
    EditText mEtMoney;
    @BindView(R.id.tip_et_des)
    EditText mEtDes;
    /**
     * Recipient id from the launching intent's user_id extra; null if the extra is absent.
     */
    private String targetUserId;
    private PayDialog payDialog;
    /**
     * One-element array holding the in-flight payment request, so it can be cancelled before a new
     * one starts.
     */
    private final Subscription[] pendingRequest = new Subscription[1];
    /**
     * Amount in hundredths, set by either entry path and read later by submitPayment; the last
     * path used wins.
     */
    private int amount;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        ButterKnife.bind(this);
        applyToolbarBackground();

        // Paired with the unregister call in onDestroy.
        BusProvider.getBus().register(this);

        // Restricts entry to digits, so Long.parseLong does not see signs or letters.
        mEtMoney.setFilters(new InputFilter[]{new DigitsInputFilter()});

        targetUserId = getIntent().getStringExtra("user_id");
        nickname = getIntent().getStringExtra("nickname");
        // Shows the balance cached at launch; for example, 12345 is shown as 123.45.
        mTvBalance.setText(getString(R.string.available_balance, String.format(Locale.getDefault(), "%.2f", AccountManager.getCurrentUser().total_balance / 100.f)));
    }

    @OnClick(R.id.tip_btn_pay)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_btn_pay:
                String etAmount = mEtMoney.getText().toString();
                if (TextUtils.isEmpty(etAmount)) {
                    showMessage("金额不能为空", 0);
                    return;
                }
                // Whole units are converted to hundredths: entering 5 yields 500. The product is a
                // long, so no value that the filter lets through overflows.
                long money = Long.parseLong(etAmount) * 100;
                // The checks run in this order, so the balance message wins: with a balance of
                // 300, entering 5 gives 500 and reports insufficient funds rather than a range
                // message.
                if (money > AccountManager.getCurrentUser().total_balance) {
                    showMessage(getString(R.string.not_enough_money), 0);
                    return;
                }
                // Entering 0 gives 0 and is rejected here.
                if (money < 100) {
                    showMessage("不能少于100哦", 0);
                    return;
                }
                if (money % 100 != 0) {
                    showMessage("打赏必须是100的整数倍哦", 0);
                    return;
                }
                // The cap is 1000000 hundredths, so 10000 passes, while 10001 becomes 1000100 and
                // is rejected.
                if (money > 1000000) {
                    showMessage("打赏最多1000000", 0);
                    return;
                }
                // After the cap check the value fits in an int.
                amount = (int) money;
                openPayDialog();
                break;
        }
    }

    @OnClick({R.id.tip_group_0, R.id.tip_group_1, R.id.tip_group_2, R.id.tip_group_3, R.id.tip_group_4,
            R.id.tip_group_5, R.id.tip_group_6, R.id.tip_group_7, R.id.tip_group_8})
    public void onClickQuickPay(View view) {
        // Each tile's first child holds its amount in whole units, so a tile reading 50 sets
        // amount to 5000. No balance or range check runs here; the dialog's button state is what
        // blocks a tile the user cannot afford.
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
        amount = Integer.valueOf(textView.getText().toString()) * 100;
        openPayDialog();
    }

    public void openPayDialog() {
        // One PayDialog is reused for the activity's lifetime, and the listener is set again on
        // every open.
        if (payDialog == null) payDialog = new PayDialog(this);
        payDialog.setPayClickListener(TipPayClickListener.create(this));
        // Because showPayDialog toggles, calling this while the sheet is open closes it instead.
        payDialog.showPayDialog(amount, AccountManager.getCurrentUser().total_balance, getString(R.string.pay_hint_tip));
    }

    /**
     * Reached from TipPayClickListener once a logged-in user confirms. It sends amount as
     * total_fee, together with the description, both user ids and fixed style and type codes.
     */
    final void submitPayment() {
        // Drops any previous payment callback before sending a new request.
        RxTransformers.unsubscribe(pendingRequest[0]);
        setLoading(true, "正在支付...");
        final PayInfo payInfo = new PayInfo();
        payInfo.content = getString(R.string.desc_tip);
        payInfo.des_user_id = targetUserId;
        payInfo.user_id = AccountManager.getCurrentUser().user_id;
        payInfo.pay_style = 2;
        payInfo.pay_type = 3;
        payInfo.total_fee = amount;
        pendingRequest[0] = ApiProvider.getUserApi().payVirtualDeal(payInfo)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ o, int status) {
                        // The loading dialog is cleared before any outcome is reported.
                        setLoading(false, "");
                        if (o != null) {
                            // Only an explicit true result counts as success; a false or missing
                            // result shows the server's message.
                            if (o.data != null && o.data.result != null && o.data.result)  {
                                showMessage("打赏成功", 0);
                                // The cached balance is lowered locally by the amount rather than
                                // refetched.
                                AccountManager.getCurrentUser().total_balance -= amount;
                                // The note typed into mEtDes is trimmed and sent along with the
                                // tip.
                                RongImManager.sendRedPacket(targetUserId, mEtDes.getText().toString().trim(), amount);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showMessage(o.message, 0);
                            }
                        } else {
                            // A null response is reported as a network error.
                            showMessage(getString(R.string.network_error_msg), 0);
                        }
                    }
                });
    }

    @Override
    public void setLoading(boolean isLoading, String loadingText) {
        if (isLoading) {
            loadingDialog = LoadingDialog.create(this, loadingText);
            loadingDialog.setOwnerActivity(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code PayDialog uses to start RechargeActivity, so openPayDialog has already
        // created payDialog by then. The result code is not checked, so leaving the recharge page
        // with back still triggers a refresh.
        if (requestCode == 115) {
            payDialog.refreshBalanceForDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
        // Dismissing here keeps the sheet from outliving the activity.
        if (payDialog != null) payDialog.dismiss();
    }
}
