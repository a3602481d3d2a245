/*
 * Shows a bottom-sheet payment confirmation for an amount held in hundredths of the currency unit,
 * and keeps its pay button in step with the user's balance. showPayDialog inflates and binds the
 * sheet, fills price and balance from the caller's figures, then starts a user-info request whose
 * result re-runs updatePayButton while the sheet is still visible. The pay button hands control to
 * a listener set by the host. The recharge button opens RechargeActivity with request code 115,
 * and the host answers that result by calling refreshBalanceForDialog, which waits, refetches the
 * balance and updates both the cached account and the sheet.
 */
package com.zalleren.shortvideo.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PayDialog {

    /**
     * Host activity, used to build dialogs and to start the login and recharge screens; their
     * results come back to this activity, not to this object.
     */
    private final Activity activity;
    /**
     * Recreated on each show, so it refers to the most recently shown sheet; null until the first
     * show.
     */
    private BottomSheetDialog dialog;
    /**
     * Price from the last showPayDialog call, kept so refreshBalanceForDialog can re-evaluate the
     * button against a new balance.
     */
    private long price;
    /**
     * Balance request started by the latest show; it is cancelled before the next one starts so an
     * older response cannot land on a newer sheet.
     */
    private Subscription subscription;

    @BindColor(R.color.btn_text_unavailable)
    int mColorUnAvailable;
    @BindView(R.id.tv_pay)
    Button mTvPay;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    /**
     * May be null, in which case tapping pay does nothing.
     */
    private View.OnClickListener payClickListener;

    public PayDialog(Activity activity) {
        this.activity = activity;
    }

    public void setPayClickListener(View.OnClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    /**
     * Acts as a toggle: a call while the sheet is showing only dismisses it and ignores the new
     * arguments. price and totalBalance are in hundredths, and hint is shown as given.
     */
    public void showPayDialog(final long price, long totalBalance, String hint) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            this.price = price;
            dialog = new BottomSheetDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The view is inflated with no parent, so the layout params are set by hand to fill
            // the sheet's width and wrap its height.
            View mViewBottomSheet = inflater.inflate(R.layout.popup_pay, null);
            mViewBottomSheet.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Binding fills the annotated fields and wires the click handlers onto this freshly
            // inflated view; it must run before updatePayButton touches mTvPay.
            ButterKnife.bind(this, mViewBottomSheet);

            // The caller's balance gives an immediate state, which the fetch below may correct.
            updatePayButton(price, totalBalance);

            mTvHint.setText(hint);
            // Hundredths become a two-decimal figure: 1500 is shown as 15.00.
            mTvPrice.setText(String.format(Locale.getDefault(), "%.2f", price / 100.f));

            RxTransformers.unsubscribe(subscription);
            subscription = ApiProvider.getUserApi().getUserInfo()
                    .compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                        @Override
                        public void onResult(Messages.USER_OBJ o, int status) {
                            // If any layer of the response is missing, the button keeps the state
                            // set from the caller's balance.
                            if (o != null && o.data != null && o.data.result != null) {
                                // The update is skipped if the sheet was closed before the
                                // response arrived.
                                if (dialog != null && dialog.isShowing())
                                    updatePayButton(price, o.data.result.total_balance);
                            }
                        }
                    });

            dialog.setContentView(mViewBottomSheet);
            dialog.show();
        }
    }

    /**
     * Enables paying only when price does not exceed the balance. With price 500 and balance 300
     * the button shows the insufficient-balance label, is not clickable and is drawn at 70%
     * opacity. With balance 500 it is enabled at full opacity. The balance label is rewritten on
     * every call.
     */
    private void updatePayButton(long price, long totalBalance) {
        mTvPay.setText(price > totalBalance ? "确认支付，余额不足" : "确认支付");
        mTvPay.setTextColor(Color.WHITE);
        // Turning off clickability is what keeps onClick from receiving tv_pay taps when funds are
        // short.
        mTvPay.setClickable(price <= totalBalance);
        mTvPay.setAlpha(price > totalBalance ? .7f : 1f);
        mTvBalance.setText(String.format(Locale.getDefault(), "%.2f", totalBalance / 100.f));
    }

    /**
     * Does nothing if the sheet was never shown or is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.cancel, R.id.tv_pay, R.id.tv_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.tv_pay:
                if (payClickListener != null)
                    payClickListener.onClick(view);
                break;
            case R.id.tv_recharge:
                if (AccountManager.isGuest()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Request code 115 is the value TipActivity.onActivityResult matches to
                    // trigger refreshBalanceForDialog.
                    activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 115);
                }
                break;
        }
    }

    /**
     * Shows a blocking progress dialog and waits 2.5 seconds before asking for user info. It
     * dismisses the progress dialog when the response arrives. A complete response updates the
     * account's cached total_balance and, if the sheet is still open, re-evaluates the pay button
     * against the stored price.
     */
    public void refreshBalanceForDialog() {
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "正在刷新账户，请稍候...",
                true);
        progressDialog.setOwnerActivity(activity);
        rx.Observable.just(true)
                .delay(2500, TimeUnit.MILLISECONDS)
                .subscribe(new ItemCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean o, int status) {
                        // Uses the retry transformer, unlike the fetch in showPayDialog.
                        ApiProvider.getUserApi().getUserInfo()
                                .compose(RxTransformers.retryTransformer())
                                .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                                    @Override
                                    public void onResult(Messages.USER_OBJ o, int status) {
                                        progressDialog.dismiss();
                                        if (o != null && o.data != null && o.data.result != null) {
                                            AccountManager.getCurrentUser().total_balance = o.data.result.total_balance;
                                            if (dialog != null && dialog.isShowing()) {
                                                updatePayButton(price, o.data.result.total_balance);
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Runs the same wait-and-refetch sequence as refreshBalanceForDialog, for callers that have no
     * PayDialog. After updating the cached balance it passes the current user to callback, which
     * may be null.
     */
    public static void refreshBalance(final Activity activity, final BalanceCallback callback) {
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "正在刷新账户，请稍候...",
                true);
        progressDialog.setOwnerActivity(activity);
        rx.Observable.just(true)
                .delay(2500, TimeUnit.MILLISECONDS)
                .subscribe(new ItemCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean o, int status) {
                        ApiProvider.getUserApi().getUserInfo()
                                .compose(RxTransformers.retryTransformer())
                                .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                                    @Override
                                    public void onResult(Messages.USER_OBJ o, int status) {
                                        progressDialog.dismiss();
                                        if (o != null && o.data != null && o.data.result != null) {
                                            AccountManager.getCurrentUser().total_balance = o.data.result.total_balance;
                                            if (callback != null) callback.onUserLoaded(AccountManager.getCurrentUser());
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Receives the current user after refreshBalance has stored the new balance.
     */
    public interface BalanceCallback {
        void onUserLoaded(UserInfo user);
    }
}
