/*
 * Adapts AccountActivity to PayDialog's balance callback through a private constructor and a
 * static factory. The callback keeps the activity in a final field, so whoever holds the callback
 * keeps the activity reachable.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.PayDialog;

/**
 * Hands the balance refreshed after a recharge to AccountActivity.onBalanceRefreshed.
 */
final class AccountPayListener implements PayDialog.BalanceCallback {
    private final AccountActivity activity;

    private AccountPayListener(AccountActivity activity) {
        this.activity = activity;
    }

    public static PayDialog.BalanceCallback create(AccountActivity activity) {
        return new AccountPayListener(activity);
    }

    @Override
    public void onUserLoaded(UserInfo user) {
        // Passes the loaded user on as is.
        activity.onBalanceRefreshed(user);
    }
}
