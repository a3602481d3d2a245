/*
 * Error action that only prints the throwable's stack trace; it holds no state, so create returns
 * a single shared instance.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

final class ThrowableLogger3 implements Action1<Throwable> {
  private static final ThrowableLogger3 INSTANCE = new ThrowableLogger3();

  private ThrowableLogger3() {
  }

  public static Action1<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
