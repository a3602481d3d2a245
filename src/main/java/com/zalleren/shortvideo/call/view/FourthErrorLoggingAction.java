/*
 * Shared Rx error handler that prints the stack trace of each Throwable it gets. An item that is
 * not a Throwable throws ClassCastException.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class FourthErrorLoggingAction implements Action1{
    private static final FourthErrorLoggingAction INSTANCE= new FourthErrorLoggingAction();
    private FourthErrorLoggingAction(){}
    public static Action1 instance(){
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable)o).printStackTrace();
    }
}
