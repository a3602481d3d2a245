package com.zalleren.shortvideo.authentication.view;

/**
 * Stateless, so one shared instance serves every subscriber.
 */
final class ThrowableLogger implements e.c.b_2<Throwable> {
  private static final ThrowableLogger INSTANCE = new ThrowableLogger();

  private ThrowableLogger() {
  }

  public static e.c.b_2<Throwable> create() {
    return INSTANCE;
  }

  @Override public void call(Throwable throwable) {
    throwable.printStackTrace();
  }
}
