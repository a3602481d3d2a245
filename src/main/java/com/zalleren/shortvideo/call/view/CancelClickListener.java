/*
 * Closes WaitFragment's cancel dialog when its negative button is clicked, so the call goes on. It
 * relies on showCancelDialog having already set cancelDialog.
 */
package com.zalleren.shortvideo.call.view;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {
    private final WaitFragment fragment;

    private CancelClickListener(WaitFragment fragment) {
        this.fragment = fragment;

    }

    public static OnClickListener create(WaitFragment fragment) {
        return new CancelClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.cancelDialog.dismiss();

    }
}
