/*
 * On each click event, reads the mobile and code fields, trims surrounding whitespace, and hands
 * both strings to the activity's presenter.bindMobile in that order.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

final class BindMobileSubmitAction implements Action1<Void> {
  private final BindMobileActivity activity;

  private BindMobileSubmitAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static Action1<Void> create(BindMobileActivity activity) {
    return new BindMobileSubmitAction(activity);
  }

  @Override public void call(Void aVoid) {
    activity.presenter.bindMobile(activity.mEtMobile.getText().toString().trim(), activity.mEtCode.getText().toString().trim());
  }
}
