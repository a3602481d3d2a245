/*
 * Opens the phone-binding flow by handing clicks on the attached view to
 * UserInfoActivity.goBindPhone.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;

final class UserInfoBindPhoneClickListener implements View.OnClickListener {
    private final UserInfoActivity activity;

    private UserInfoBindPhoneClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserInfoActivity activity) {
        return new UserInfoBindPhoneClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is forwarded unchanged.
        activity.goBindPhone(view);
    }
}
