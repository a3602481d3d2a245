/*
 * Cancel listener for a LoginActivity dialog that hands the activity and the cancelled dialog to
 * LoginActivity's static access$4500 helper.
 */
package com.zalleren.shortvideo.authentication.view;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
  private final LoginActivity activity;

  private LoginCancelListener(LoginActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnCancelListener create(LoginActivity activity) {
    return new LoginCancelListener(activity);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    LoginActivity.access$4500(activity, dialog);
  }
}
