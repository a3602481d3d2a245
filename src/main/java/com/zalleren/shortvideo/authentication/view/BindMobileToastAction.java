package com.zalleren.shortvideo.authentication.view;

/**
 * Forwards each emitted message to BindMobileActivity through its access$4500 method.
 */
final class BindMobileToastAction implements e.c.b_2<CharSequence> {
  private final BindMobileActivity activity;

  private BindMobileToastAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.b_2<CharSequence> create(BindMobileActivity activity) {
    return new BindMobileToastAction(activity);
  }

  @Override public void call(CharSequence msg) {
    BindMobileActivity.access$4500(activity, msg);
  }
}
