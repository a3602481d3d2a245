package com.zalleren.shortvideo.authentication.view;

/**
 * Maps each countdown tick to the value BindMobileActivity computes for it through access$5900.
 */
final class BindMobileCountdownFunc implements e.c.e_2<Long, Object> {
  private final BindMobileActivity activity;

  private BindMobileCountdownFunc(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.e_2<Long, Object> create(BindMobileActivity activity) {
    return new BindMobileCountdownFunc(activity);
  }

  @Override
  public Object a(Long aLong) {
    return BindMobileActivity.access$5900(activity, aLong);
  }
}
