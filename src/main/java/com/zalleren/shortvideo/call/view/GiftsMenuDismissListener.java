/*
 * Dismiss listener that holds one GiftsMenu and, on each dismissal, hands that menu and the
 * dismissed dialog to GiftsMenu.access$6000; create is the only way to build one.
 */
package com.zalleren.shortvideo.call.view;

import android.content.DialogInterface;

final class GiftsMenuDismissListener implements DialogInterface.OnDismissListener {
    private final GiftsMenu arg$1;

    private GiftsMenuDismissListener(GiftsMenu giftsMenu) {
        this.arg$1 = giftsMenu;
    }

    public static DialogInterface.OnDismissListener create(GiftsMenu giftsMenu) {
        return new GiftsMenuDismissListener(giftsMenu);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        GiftsMenu.access$6000(this.arg$1, dialogInterface);
    }
}
