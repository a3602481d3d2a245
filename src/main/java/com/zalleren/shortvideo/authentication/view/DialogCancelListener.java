/*
 * Turns a dialog's cancel event into a call to the presenter's onDialogDismissed, passing the
 * cancelled dialog along. Instances come only from create, because the constructor is private.
 */
package com.zalleren.shortvideo.authentication.view;

import android.content.DialogInterface;

import com.zalleren.shortvideo.authentication.callback.AvatarContract;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final AvatarContract.Presenter target;

    private DialogCancelListener(AvatarContract.Presenter target) {
        this.target = target;
    }

    public static DialogInterface.OnCancelListener create(AvatarContract.Presenter target) {
        return new DialogCancelListener(target);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        target.onDialogDismissed(dialogInterface);
    }

}
