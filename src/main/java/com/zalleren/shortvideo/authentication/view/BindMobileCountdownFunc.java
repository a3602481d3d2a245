package com.zalleren.shortvideo.authentication.view;

import rx.functions.Func1;

/**
 * Maps each countdown tick to the seconds left: BindMobileActivity.countdown less the tick.
 */
final class BindMobileCountdownFunc implements Func1<Long, Object> {
  private final BindMobileActivity activity;

  private BindMobileCountdownFunc(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static Func1<Long, Object> create(BindMobileActivity activity) {
    return new BindMobileCountdownFunc(activity);
  }

  @Override
  public Object call(Long aLong) {
    return activity.countdown - aLong.intValue();
  }
}
