/*
 * Shared error handler for mapping selected photos to paths; it only prints the throwable's stack
 * trace.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import rx.functions.Action1;

final class PrintStackTraceErrorAction implements Action1 {
    private static final PrintStackTraceErrorAction INSTANCE = new PrintStackTraceErrorAction();

    private PrintStackTraceErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
