/*
 * Stateless singleton Rx action for error callbacks: it casts its argument to Throwable and prints
 * that stack trace, so it suits only Throwable input.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
  private static final PrintStackTraceAction INSTANCE = new PrintStackTraceAction();

  private PrintStackTraceAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object p0) {
    ((Throwable)p0).printStackTrace();
  }
}
