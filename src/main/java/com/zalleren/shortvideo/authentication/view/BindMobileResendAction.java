package com.zalleren.shortvideo.authentication.view;

/**
 * Routes each resend click event to BindMobileActivity.
 */
final class BindMobileResendAction implements e.c.b_2<Void> {
  private final BindMobileActivity activity;

  private BindMobileResendAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.b_2<Void> create(BindMobileActivity activity) {
    return new BindMobileResendAction(activity);
  }

  @Override public void call(Void aVoid) {
    BindMobileActivity.access$5800(activity, aVoid);
  }
}
