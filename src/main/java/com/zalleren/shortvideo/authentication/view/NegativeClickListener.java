/*
 * Click handler for a dialog's negative button: it dismisses the dialog first, then, if a listener
 * was given, reports BUTTON_NEGATIVE to it.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
  private final Dialog dialog;
  private final DialogInterface.OnClickListener listener;

  private NegativeClickListener(Dialog dialog,
                                DialogInterface.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  public static View.OnClickListener create(Dialog dialog,
                                            DialogInterface.OnClickListener listener) {
    return new NegativeClickListener(dialog, listener);
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
    // A null listener is allowed; the tap then only closes the dialog.
    if (listener != null) {
      listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
  }
}
