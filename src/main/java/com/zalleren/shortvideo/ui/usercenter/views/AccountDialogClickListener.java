package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Adapts a dialog button click to AccountActivity.onBindMobileClick, passing the dialog and the
 * button index on unchanged.
 */
final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    private final AccountActivity activity;

    private AccountDialogClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(AccountActivity activity) {
        return new AccountDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBindMobileClick(dialog, which);
    }
}
