/*
 * Dialog click listener bound to one ChatFragment. On a click it passes that fragment, the dialog
 * and the clicked button's index to ChatFragment.access$9000, so each fragment needs its own
 * instance from create.
 */
package com.zalleren.shortvideo.call.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class  DialogConfirmClickListener implements OnClickListener{
    private final ChatFragment fragment;

    private DialogConfirmClickListener(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static OnClickListener create(ChatFragment fragment){
        return new DialogConfirmClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatFragment.access$9000(fragment, dialog, which);
    }
}
