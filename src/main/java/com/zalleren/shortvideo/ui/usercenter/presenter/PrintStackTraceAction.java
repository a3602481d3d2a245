package com.zalleren.shortvideo.ui.usercenter.presenter;

/**
 * Error handler for measuring: only logs, so the UI is left unchanged.
 */
final class PrintStackTraceAction implements e.c.b_2 {
    private static final PrintStackTraceAction INSTANCE = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
