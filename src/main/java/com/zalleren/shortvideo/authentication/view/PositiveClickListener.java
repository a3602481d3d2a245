/*
 * Click handler for a dialog's positive button that works like the negative one but reports
 * BUTTON_POSITIVE to the optional listener after dismissing.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
  private final Dialog dialog;
  private final DialogInterface.OnClickListener listener;

  private PositiveClickListener(Dialog dialog,
                                DialogInterface.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  public static View.OnClickListener create(Dialog dialog,
                                            DialogInterface.OnClickListener listener) {
    return new PositiveClickListener(dialog, listener);
  }

  @Override public void onClick(View v) {
    // Dismiss runs first, so the listener is called with a dialog that is already closing.
    dialog.dismiss();
    if (listener != null) {
      listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
  }
}
