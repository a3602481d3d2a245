/*
 * Forwards a dialog button click to the ChatSettingsActivity it was created with, passing on both
 * the dialog and the clicked button index.
 */
package com.zalleren.shortvideo.im.views;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to
 * ChatSettingsActivity.onBlockDialogClick.
 */
final class ChatSettingsClickListener implements DialogInterface.OnClickListener {
  /**
   * Static factory and the only way to get an instance, because the constructor is private; each
   * listener holds one activity.
   */
  public static DialogInterface.OnClickListener create(ChatSettingsActivity target) {
    return new ChatSettingsClickListener(target);
  }

  private final ChatSettingsActivity activity;

  private ChatSettingsClickListener(ChatSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.onBlockDialogClick(dialog, which);
  }
}
