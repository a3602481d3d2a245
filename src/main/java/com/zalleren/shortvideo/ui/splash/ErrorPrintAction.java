/*
 * Error callback for RxJava subscriptions: one shared instance whose call casts the received
 * object to Throwable and prints its stack trace.
 */
package com.zalleren.shortvideo.ui.splash;

import rx.functions.Action1;

final class ErrorPrintAction implements Action1 {
    private ErrorPrintAction() {
    }

    private static final ErrorPrintAction instance = new ErrorPrintAction();

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable)throwable).printStackTrace();
    }
}
