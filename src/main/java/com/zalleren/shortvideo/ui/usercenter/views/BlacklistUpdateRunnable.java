package com.zalleren.shortvideo.ui.usercenter.views;

import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

/**
 * Hands a loaded page of users to BlacklistActivity.appendUsers; the list is the one given at
 * creation.
 */
final class BlacklistUpdateRunnable implements Runnable {
    private final BlacklistActivity activity;
    private final List<UserInfo> users;

    private BlacklistUpdateRunnable(BlacklistActivity activity, List<UserInfo> users) {
        this.activity = activity;
        this.users = users;
    }

    public static Runnable create(BlacklistActivity activity, List<UserInfo> users) {
        return new BlacklistUpdateRunnable(activity, users);
    }

    @Override
    public void run() {
        // The list is the reference given to create, not copied here, so changes made to it before
        // this runs reach appendUsers.
        activity.appendUsers(users);
    }
}
