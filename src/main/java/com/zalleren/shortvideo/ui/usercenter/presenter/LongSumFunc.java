package com.zalleren.shortvideo.ui.usercenter.presenter;

/**
 * Adds two byte counts together while reducing the stream to one total.
 */
final class LongSumFunc implements e.c.f_2 {
    private static final LongSumFunc INSTANCE = new LongSumFunc();


    private LongSumFunc() {
    }

    public static e.c.f_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object lhs, Object rhs) {
        return (Long) lhs + (Long) rhs;
    }
}
