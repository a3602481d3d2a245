/*
 * Forwards every click of a dialog to one AlertActivity method, whichever button was pressed. The
 * owner gets the dialog and the button code to tell the buttons apart.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Hands the alert dialog's button clicks to AlertActivity.onKickOffDialogClick.
 */
final class AlertNegativeClickListener implements DialogInterface.OnClickListener {

    private final AlertActivity owner;

    private AlertNegativeClickListener(AlertActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(AlertActivity owner) {
        return new AlertNegativeClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL for a button, or an item
        // index in list dialogs, and is passed unchanged.
        owner.onKickOffDialogClick(dialog, which);
    }
}
