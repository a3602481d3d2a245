/*
 * Collects a withdrawal account, a name and an amount, checks them locally, and submits a cash-out
 * request through the user API. Amounts are kept in hundredths of the displayed unit, the same
 * scale as total_balance. The first apply in a fragment instance detours through
 * CheckMobileActivity; when that returns RESULT_OK, the amount stored by onClickApply is sent
 * without being checked again. On success the current user's cash_type becomes 1, the user is
 * saved, and a LoginStateEvent is posted for other screens.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.DecimalInputFilter;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.CashBean;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class WithdrawCashFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to recognise the return from CheckMobileActivity.
     */
    private static final int REQUEST_CODE_CHECK_MOBILE = 117;

    private Subscription subscription;
    private int page;
    private String pageName;
    /**
     * Last validated amount in hundredths; for example, 300 entered becomes 30000. It is saved
     * across recreation, so the submit made after verification still has it.
     */
    private float amount;
    /**
     * Set when verification returns OK and never cleared here, so later applies in this instance
     * skip the check.
     */
    private boolean verified;

    @BindView(R.id.cash_et_account)
    EditText mEtAccount;

    @BindView(R.id.cash_et_name)
    EditText mEtName;

    @BindView(R.id.cash_et_money)
    EditText mEtMoney;

    @BindView(R.id.cash_tv_available_money)
    TextView mTvAvailableMoney;

    public static WithdrawCashFragment newInstance(int page, String pageName) {
        WithdrawCashFragment withdrawCashFragment = new WithdrawCashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putString("pageName", pageName);
        withdrawCashFragment.setArguments(bundle);
        return withdrawCashFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            page = bundle.getInt("page");
            pageName = bundle.getString("pageName");
        }
        if (savedInstanceState != null) {
            amount = savedInstanceState.getFloat("amount");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("amount", amount);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // DecimalInputFilter limits what can be typed into the money field.
        mEtMoney.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // The balance is stored in hundredths, so 25000 is passed to the available_money format as
        // 250.0.
        String availableMoneyTip = getString(R.string.available_money,
                AccountManager.getCurrentUser().total_balance / 100.0f);
        mTvAvailableMoney.setText(availableMoneyTip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_cash;
    }

    @OnClick(R.id.cash_btn_apply)
    public void onClickApply() {
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入帐号", Toast.LENGTH_SHORT);
            return;
        }
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名", Toast.LENGTH_SHORT);
            return;
        }
        String money = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入提现金额", Toast.LENGTH_SHORT);
            return;
        }
        // Scales the entered value to hundredths: "300" gives 30000.0.
        amount = Float.valueOf(mEtMoney.getText().toString().trim()) * 100;
        // 未认证用户提现金额不能低于200
        UserInfo currentUser = AccountManager.getCurrentUser();
        // A role_id of zero or less counts as unverified, and such users need at least 20000
        // hundredths; 150 entered gives 15000 and is rejected.
        if (currentUser.role_id <= 0 && amount < 20000.0f) {
            showToast("你是未认证用户，提现金额不能低于200元哦", Toast.LENGTH_SHORT);
            return;
        }
        // 250 gives 25000 with remainder 5000 and is rejected; 300 gives 30000 with remainder 0
        // and passes.
        if (amount % 10000 != 0) { // 提现金额必须是整百的倍数
            showToast("提现金额必须为整百", Toast.LENGTH_SHORT);
            return;
        }
        // Compared in the same hundredths as total_balance.
        if (amount > AccountManager.getCurrentUser().total_balance) {
            showToast("提现金额大于余额", Toast.LENGTH_SHORT);
            return;
        }
        // amount is already stored in its field, which onActivityResult relies on after
        // verification.
        if (!verified) {
            goCheckMobile();
            return;
        }
        submitCash(amount);
    }

    private void goCheckMobile() {
        Intent intent = new Intent(getContext(), CheckMobileActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CHECK_MOBILE);
    }

    @Override
    public void refresh() {

    }

    private void submitCash(float amount) {
        CashBean cashBean = new CashBean();
        cashBean.account_id = mEtAccount.getText().toString().trim();
        cashBean.account_name = mEtName.getText().toString().trim();
        // Truncates the float to a whole number of hundredths for the request.
        cashBean.amount = (long) amount;
        cashBean.account_type = 0;

        // The non-cancelable loading dialog blocks further taps until the reply arrives and
        // showLoading(false) runs.
        showLoading(true);

        // Drops any earlier pending submit before starting a new one, so only one reply is
        // handled.
        RxTransformers.unsubscribe(subscription);
        subscription = ApiProvider.getUserApi().withdrawCash(cashBean)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ response, int code) {
                        // The dialog closes before either branch, so it never stays up after a
                        // reply.
                        showLoading(false);
                        // Success needs a result that is non-null and true; a false or missing
                        // result goes to the error toast.
                        if (response != null
                                && response.data != null
                                && response.data.result != null
                                && response.data.result) {
                            showToast("申请提现成功", Toast.LENGTH_SHORT);
                            AccountManager.getCurrentUser().cash_type = 1;
                            AccountManager.updateUser(AccountManager.getCurrentUser());
                            BusProvider.getBus().post(new LoginStateEvent(10001));
                        } else {
                            // A null response shows the generic server error text; otherwise the
                            // server's own message is shown.
                            String hint = response == null ? getString(R.string.server_error_msg)
                                    : response.message;
                            showToast(hint, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    public void showLoading(boolean isShow) {
        // Hiding nulls loadingDialog, so a repeated hide does nothing.
        if (isShow) {
            loadingDialog = LoadingDialog.create(getActivity(), "正在提交...");
            loadingDialog.setCancelable(false);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves verified false and submits nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_MOBILE:
                    verified = true;
                    submitCash(amount);
                    break;
            }
        }
    }
}
