package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

/**
 * Closes the image select menu when its cancel row is tapped.
 */
final class ImageSelectCancelListener implements View.OnClickListener {

    private final MoreMenuDialog dialog;

    private ImageSelectCancelListener(MoreMenuDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The work is done in MoreMenuDialog.dismissOnCancel; the tapped view is passed on.
        MoreMenuDialog.dismissOnCancel(dialog, v);
    }

    public static View.OnClickListener create(MoreMenuDialog dialog) {
        return new ImageSelectCancelListener(dialog);
    }
}
