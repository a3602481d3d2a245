/*
 * Shared, stateless dialog click listener. It passes the dialog and the clicked button's index to
 * the static ChatFragment.access$8900, and since it holds no fragment, one instance serves every
 * dialog.
 */
package com.zalleren.shortvideo.call.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogCancelClickListener implements OnClickListener {
    private static final DialogCancelClickListener INSTANCE = new DialogCancelClickListener();

    private DialogCancelClickListener() {
    }

    public static OnClickListener instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatFragment.access$8900(dialog, which);
    }
}
