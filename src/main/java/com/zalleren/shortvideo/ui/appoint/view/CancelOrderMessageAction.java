package com.zalleren.shortvideo.ui.appoint.view;

import rx.functions.Action1;

/**
 * Rx action that shows the typed length of the "other" reason, e.g. "42/300".
 */
final class CancelOrderMessageAction implements Action1 {
  private final CancelOrderFragment fragment;

  private CancelOrderMessageAction(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(CancelOrderFragment fragment) {
    return new CancelOrderMessageAction(fragment);
  }

  @Override
  public void call(Object p0) {
    // Casts each item to CharSequence, so the stream must emit only text.
    fragment.limitText.setText(String.format(java.util.Locale.getDefault(), "%d/300", ((CharSequence) p0).length()));
  }
}
