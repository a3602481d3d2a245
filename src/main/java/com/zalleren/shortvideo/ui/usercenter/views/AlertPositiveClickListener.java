/*
 * Forwards every click of a dialog to a single AlertActivity method, whatever the button. The
 * owner has to use the dialog and the button code to decide what the click means.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Hands the alert dialog's button clicks to AlertActivity.onBlacklistDialogClick.
 */
final class AlertPositiveClickListener implements DialogInterface.OnClickListener {

    private final AlertActivity owner;

    private AlertPositiveClickListener(AlertActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(AlertActivity owner) {
        return new AlertPositiveClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL for a button, or an item
        // index in list dialogs, and is passed unchanged.
        owner.onBlacklistDialogClick(dialog, which);
    }
}
