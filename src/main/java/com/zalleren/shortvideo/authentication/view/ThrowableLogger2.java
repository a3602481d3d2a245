package com.zalleren.shortvideo.authentication.view;

/**
 * One shared stateless instance that prints the stack trace of any error.
 */
final class ThrowableLogger2 implements e.c.b_2<Throwable> {
  private static final ThrowableLogger2 INSTANCE = new ThrowableLogger2();

  private ThrowableLogger2() {
  }

  public static e.c.b_2<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
