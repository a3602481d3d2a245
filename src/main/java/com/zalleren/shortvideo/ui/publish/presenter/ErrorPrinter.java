/*
 * Shared stateless Rx action that casts each emitted object to Throwable and prints its stack
 * trace; every caller gets one instance.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import rx.functions.Action1;

final class ErrorPrinter implements Action1 {

    private static final ErrorPrinter INSTANCE = new ErrorPrinter();

    private ErrorPrinter() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
