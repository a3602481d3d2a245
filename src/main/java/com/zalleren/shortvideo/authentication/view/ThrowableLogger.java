/*
 * Shared error handler for RxJava subscriptions that prints each received throwable's stack trace;
 * create always returns the same single instance.
 */
package com.zalleren.shortvideo.authentication.view;

import rx.functions.Action1;

final class ThrowableLogger implements Action1<Throwable> {
  private static final ThrowableLogger INSTANCE = new ThrowableLogger();

  private ThrowableLogger() {
  }

  public static Action1<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
