/*
 * Shows the cash withdrawal screen, which displays one of two panels depending on the current
 * user's cash_type. A cash_type of 1 shows the pending panel; any other value shows the account
 * panel and loads WithdrawCashFragment into it. The activity subscribes to the RxBus for its whole
 * lifetime, and a LoginStateEvent with code 10001 switches the screen to the pending panel.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class WithdrawCashActivity extends BaseTitleActivity {
    @BindView(R.id.frame_account_info)
    FrameLayout mFrameAccountInfo;
    @BindView(R.id.frame_withdrawing)
    FrameLayout mFrameWithdrawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        ButterKnife.bind(this);
        applyToolbarBackground();

        // Registration here is paired with unregistration in onDestroy, and it is what lets
        // applySuccess receive events while the screen exists.
        BusProvider.getBus().register(this);

        setTitleText(getString(R.string.apply_cash));
        setMoreVisible(false);

        // 待审核
        if(AccountManager.getCurrentUser().cash_type == 1) {
            mFrameWithdrawing.setVisibility(View.VISIBLE);
            mFrameAccountInfo.setVisibility(View.GONE);
        } else {
            mFrameWithdrawing.setVisibility(View.GONE);
            mFrameAccountInfo.setVisibility(View.VISIBLE);
            showWithdrawFragment();
        }
    }

    // 显示提现到支付宝的fragment
    private void showWithdrawFragment() {
        // replace swaps out any fragment already in frame_account_info, so at most one instance
        // sits in that container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_account_info, WithdrawCashFragment.newInstance(0x1111, "支付宝"))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep delivering events to a destroyed activity.
        BusProvider.getBus().unregister(this);
    }

    /**
     * Delivery on the main thread allows the visibility changes below to run directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void applySuccess(LoginStateEvent event){
        // Only code 10001 changes the panels; every other LoginStateEvent is ignored here.
        if(event.code == 10001) {
            mFrameWithdrawing.setVisibility(View.VISIBLE);
            mFrameAccountInfo.setVisibility(View.GONE);
        }
    }
}
