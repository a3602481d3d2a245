package com.zalleren.shortvideo.authentication.view;

/**
 * Shared stateless error printer; it ignores the failure beyond printing it.
 */
final class ThrowableLogger3 implements e.c.b_2<Throwable> {
  private static final ThrowableLogger3 INSTANCE = new ThrowableLogger3();

  private ThrowableLogger3() {
  }

  public static e.c.b_2<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
