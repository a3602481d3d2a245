/*
 * Action for click events that treats each event as a tap on the activity's mSec view, passing
 * that view to BindMobileActivity.onClick.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

final class BindMobileResendAction implements Action1<Void> {
  private final BindMobileActivity activity;

  private BindMobileResendAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static Action1<Void> create(BindMobileActivity activity) {
    return new BindMobileResendAction(activity);
  }

  @Override public void call(Void aVoid) {
    activity.onClick(activity.mSec);
  }
}
