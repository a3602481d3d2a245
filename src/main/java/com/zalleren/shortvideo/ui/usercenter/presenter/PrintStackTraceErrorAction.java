package com.zalleren.shortvideo.ui.usercenter.presenter;

/**
 * Error handler that only logs when collecting photo paths fails.
 */
final class PrintStackTraceErrorAction implements e.c.b_2 {
    private static final PrintStackTraceErrorAction INSTANCE = new PrintStackTraceErrorAction();

    private PrintStackTraceErrorAction() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
