package com.zalleren.shortvideo.im.views;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to a synthetic accessor on
 * ChatSettingsActivity.
 */
final class ChatSettingsClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener create(ChatSettingsActivity target) {
    return new ChatSettingsClickListener(target);
  }

  private final ChatSettingsActivity activity;

  private ChatSettingsClickListener(ChatSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ChatSettingsActivity.access$5800(this.activity, dialog, which);
  }
}
