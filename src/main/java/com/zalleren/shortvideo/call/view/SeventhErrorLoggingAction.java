/*
 * Shared Rx error handler that prints the stack trace of each Throwable it receives. An item that
 * is not a Throwable throws ClassCastException.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class SeventhErrorLoggingAction implements  Action1{
    private static final SeventhErrorLoggingAction INSTANCE=new SeventhErrorLoggingAction();
    private SeventhErrorLoggingAction(){}
    public static Action1 instance(){
        return INSTANCE;
    }
    @Override
    public void call(Object o) {

        ((Throwable)o).printStackTrace();
    }
}
