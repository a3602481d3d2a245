/*
 * Shared error handler for the cache size count; it prints the throwable's stack trace and shows
 * nothing to the user.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
    private static final PrintStackTraceAction INSTANCE = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
