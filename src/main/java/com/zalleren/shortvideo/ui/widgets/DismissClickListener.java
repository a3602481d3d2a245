/*
 * Click listener that closes the dialog held by a MomentPopup; create wraps the popup so the
 * sheet's cancel row can dismiss it.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    private final MomentPopup popup;

    private DismissClickListener(MomentPopup popup) {
        this.popup = popup;
    }

    public static View.OnClickListener create(MomentPopup popup) {
        return new DismissClickListener(popup);
    }

    @Override
    public void onClick(View v) {
        popup.dialog.dismiss();
    }

}
