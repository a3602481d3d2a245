/*
 * Shared Rx error callback that prints the stack trace of any throwable it receives;
 * LocationService uses it as the error handler of its timer.
 */
package com.zalleren.shortvideo.service;

import rx.functions.Action1;

final class ErrorLogger implements Action1<Throwable> {
    private static final ErrorLogger instance = new ErrorLogger();
    private ErrorLogger() { }

    public static Action1<Throwable> getInstance() {
        return instance;
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
