/*
 * Holds the BindMobileActivity it reports to; create is the only way to build one, since the
 * constructor is private.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

/**
 * Forwards each emitted message to BindMobileActivity.showMessage as a short toast.
 */
final class BindMobileToastAction implements Action1<CharSequence> {
  private final BindMobileActivity activity;

  private BindMobileToastAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static Action1<CharSequence> create(BindMobileActivity activity) {
    return new BindMobileToastAction(activity);
  }

  /**
   * String.valueOf turns a null message into the text "null" instead of throwing.
   */
  @Override public void call(CharSequence msg) {
    activity.showMessage(String.valueOf(msg), android.widget.Toast.LENGTH_SHORT);
  }
}
