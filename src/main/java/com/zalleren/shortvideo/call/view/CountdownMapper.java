/*
 * Turns the tick counter of WaitFragment's countdown into the seconds shown. It reads
 * countdownSeconds afresh on every call.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Func1;

final class CountdownMapper implements Func1 {

    private final WaitFragment fragment;

    private CountdownMapper(WaitFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(WaitFragment fragment) {
        return new CountdownMapper(fragment);
    }


    // Maps the elapsed tick count to the remaining seconds
    @Override
    public Object call(Object o) {
        // With countdownSeconds at 20, ticks 0, 1 … 20 become 20, 19 … 0.
        return fragment.countdownSeconds - ((Long) o).intValue();
    }
}
