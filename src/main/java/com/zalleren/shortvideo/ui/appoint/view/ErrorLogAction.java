/*
 * Stateless shared Rx action that prints the stack trace of its argument, so it only fits where a
 * Throwable is passed.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {
  private static final ErrorLogAction INSTANCE = new ErrorLogAction();

  private ErrorLogAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object p0) {
    ((Throwable)p0).printStackTrace();
  }
}
