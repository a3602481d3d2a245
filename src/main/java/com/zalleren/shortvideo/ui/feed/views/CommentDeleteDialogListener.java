/*
 * Dialog button listener that hands delete on MomentDetailsActivity$3 the comment captured at
 * creation, along with the dialog and the pressed button index.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.DialogInterface;

import com.zalleren.shortvideo.model.entity.CommentInfo;

final class CommentDeleteDialogListener implements DialogInterface.OnClickListener {
  private final MomentDetailsActivity$3 outer;
  private final CommentInfo info;

  private CommentDeleteDialogListener(MomentDetailsActivity$3 outer, CommentInfo info) {
    this.outer = outer;
    this.info = info;
  }

  public static DialogInterface.OnClickListener create(MomentDetailsActivity$3 outer,
      CommentInfo info) {
    // Each instance is bound to exactly one comment.
    return new CommentDeleteDialogListener(outer, info);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    outer.delete(info, dialog, which);
  }
}
