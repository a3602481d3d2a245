/*
 * Stateless reducer that adds two boxed Long sizes; a null operand would fail on unboxing.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import rx.functions.Func2;

final class LongSumFunc implements Func2 {
    private static final LongSumFunc INSTANCE = new LongSumFunc();


    private LongSumFunc() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object lhs, Object rhs) {
        return (Long) lhs + (Long) rhs;
    }
}
