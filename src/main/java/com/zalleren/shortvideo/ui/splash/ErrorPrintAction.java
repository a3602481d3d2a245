package com.zalleren.shortvideo.ui.splash;

import e.c.b_2;

final class ErrorPrintAction implements b_2 {
    private ErrorPrintAction() {
    }

    /**
     * Stateless, so one shared instance is enough.
     */
    private static final ErrorPrintAction instance = new ErrorPrintAction();

    public static b_2 getInstance() {
        return instance;
    }

    /**
     * Cast assumes only Throwables are delivered to this error action.
     */
    @Override
    public void call(Object throwable) {
        ((Throwable)throwable).printStackTrace();
    }
}
