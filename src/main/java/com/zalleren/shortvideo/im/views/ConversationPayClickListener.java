/*
 * Turns a view click into a call to ConversationActivity.access$6400, passing the activity, the
 * PayDialog captured at creation and the clicked view.
 */
package com.zalleren.shortvideo.im.views;

import android.view.View;

import com.zalleren.shortvideo.pay.PayDialog;

final class ConversationPayClickListener implements View.OnClickListener {
  /**
   * Factory matching the private constructor; the dialog is fixed here and is passed on with every
   * click.
   */
  public static View.OnClickListener create(ConversationActivity target, PayDialog dialog) {
    return new ConversationPayClickListener(target, dialog);
  }

  private final ConversationActivity activity;

  private final PayDialog dialog;

  private ConversationPayClickListener(ConversationActivity activity, PayDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    ConversationActivity.access$6400(this.activity, this.dialog, view);
  }
}
