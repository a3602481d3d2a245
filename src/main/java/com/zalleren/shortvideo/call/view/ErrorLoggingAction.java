/*
 * Shared Rx error handler that prints the stack trace of each Throwable it gets. An item that is
 * not a Throwable throws ClassCastException.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class ErrorLoggingAction implements Action1 {

    private static final ErrorLoggingAction INSTANCE = new ErrorLoggingAction();

    private ErrorLoggingAction() {
    }

    public static Action1 instance() {
        return INSTANCE;
    }


    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();

    }
}
