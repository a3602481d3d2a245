package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Shared error action; each value must be a Throwable, and its stack trace is printed.
 */
final class StackTracePrinter implements e.c.b_2 {
    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        ((Throwable) value).printStackTrace();
    }
}
