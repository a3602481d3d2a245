/*
 * Wraps a VideoPublishView as a DialogInterface dismiss listener, passing each dismissed dialog on
 * to its dismissDialog method.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

import com.zalleren.shortvideo.ui.usercenter.contract.VideoPublishContract;

/**
 * When the upload's progress dialog goes away, the presenter stops what it was uploading
 * (dismissDialog).
 */
final class ListDialogDismissListener implements DialogInterface.OnDismissListener {
    private final VideoPublishContract.VideoPublishView presenter;

    private ListDialogDismissListener(VideoPublishContract.VideoPublishView presenter) {
        this.presenter = presenter;
    }

    /**
     * The only way to get an instance, since the constructor is private; callers see just the
     * OnDismissListener interface.
     */
    public static DialogInterface.OnDismissListener create(VideoPublishContract.VideoPublishView presenter) {
        return new ListDialogDismissListener(presenter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.dismissDialog(dialog);
    }
}
