/*
 * Shared, stateless Rx error handler that prints each Throwable's stack trace to standard error
 * and otherwise swallows it.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import rx.functions.Action1;

final class StackTracePrinter implements Action1 {
    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        ((Throwable) value).printStackTrace();
    }
}
