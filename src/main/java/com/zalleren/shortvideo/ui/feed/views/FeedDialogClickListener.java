package com.zalleren.shortvideo.ui.feed.views;

import android.content.DialogInterface;

import com.zalleren.shortvideo.model.entity.MomentInfo;

/**
 * Click listener for dialog button actions.
 *
 * This class binds a specific MomentInfo and position to the dialog click callback.
 */
final class FeedDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * This is a FeedDialogHandler, not the fragment itself.
     */
    private final FeedDialogHandler handler;
    private final MomentInfo momentInfo;
    /**
     * Fixed when the listener is created, so it can go stale if the list shifts while the dialog
     * is open.
     */
    private final int position;

    private FeedDialogClickListener(FeedDialogHandler handler, MomentInfo momentInfo, int position) {
        this.handler = handler;
        this.momentInfo = momentInfo;
        this.position = position;
    }

    /**
     * Creates a dialog click listener.
     *
     * @param handler The FeedDialogHandler
     * @param momentInfo The moment info for this dialog
     * @param position The position in the list
     * @return The dialog click listener
     */
    public static DialogInterface.OnClickListener create(FeedDialogHandler handler, MomentInfo momentInfo, int position) {
        return new FeedDialogClickListener(handler, momentInfo, position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The handler gets the bound moment and position first, then the dialog and the button id
        // from the dialog.
        handler.onDialogClick(momentInfo, position, dialog, which);
    }
}
