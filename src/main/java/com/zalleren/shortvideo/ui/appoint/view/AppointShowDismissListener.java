/*
 * Reads the fragment's package-visible disposables field directly, so that field must stay
 * reachable from this package; clear() runs again on every dismissal of the dialog.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.DialogInterface;

/**
 * Clears the fragment's subscriptions when its loading dialog is dismissed.
 */
final class AppointShowDismissListener implements DialogInterface.OnDismissListener {
  private final AppointShowFragment fragment;

  private AppointShowDismissListener(AppointShowFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnDismissListener create(AppointShowFragment fragment) {
    return new AppointShowDismissListener(fragment);
  }

  @Override
  public void onDismiss(DialogInterface p0) {
    fragment.disposables.clear();
  }
}
