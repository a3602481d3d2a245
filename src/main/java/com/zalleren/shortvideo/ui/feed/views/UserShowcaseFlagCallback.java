package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.app.AccountManager;

/**
 * AccountManager.ResultCallback that forwards the flag to UserShowcaseHandler.
 */
final class UserShowcaseFlagCallback implements AccountManager.ResultCallback {
    /**
     * Kept strongly until the account manager releases this callback.
     */
    private final UserShowcaseHandler owner;

    private UserShowcaseFlagCallback(UserShowcaseHandler owner) {
        this.owner = owner;
    }

    /**
     * Factory method to create an AccountManager.ResultCallback with onFlagResult delegating to owner.
     */
    public static AccountManager.ResultCallback create(UserShowcaseHandler owner) {
        return new UserShowcaseFlagCallback(owner);
    }

    @Override
    public void onFlagResult(Object data) {
        // A non-Boolean flag throws ClassCastException here before the owner is called.
        owner.onAccountManagerResult((Boolean) data);
    }
}
