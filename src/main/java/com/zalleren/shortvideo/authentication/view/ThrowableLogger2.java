/*
 * Stateless error callback that prints the stack trace of each throwable it receives; create hands
 * out one shared instance.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

final class ThrowableLogger2 implements Action1<Throwable> {
  private static final ThrowableLogger2 INSTANCE = new ThrowableLogger2();

  private ThrowableLogger2() {
  }

  public static Action1<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
