/*
 * Closes ItemSelectDialog's share sheet when its cancel button is tapped.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class ShareCancelListener implements View.OnClickListener {

    private final ItemSelectDialog shareDialog;

    private ShareCancelListener(ItemSelectDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    public void onClick(View v) {
        // The button exists only after show() created the dialog, so the field is set when this
        // runs.
        shareDialog.dialog.dismiss();
    }

    public static View.OnClickListener create(ItemSelectDialog shareDialog) {
        return new ShareCancelListener(shareDialog);
    }
}
