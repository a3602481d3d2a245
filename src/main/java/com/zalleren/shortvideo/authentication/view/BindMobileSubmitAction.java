package com.zalleren.shortvideo.authentication.view;

/**
 * Routes each submit click event to BindMobileActivity.
 */
final class BindMobileSubmitAction implements e.c.b_2<Void> {
  private final BindMobileActivity activity;

  private BindMobileSubmitAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.b_2<Void> create(BindMobileActivity activity) {
    return new BindMobileSubmitAction(activity);
  }

  @Override public void call(Void aVoid) {
    BindMobileActivity.access$5300(activity, aVoid);
  }
}
