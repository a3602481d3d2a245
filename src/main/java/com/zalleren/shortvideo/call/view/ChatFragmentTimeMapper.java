/*
 * Rx Func1 that fixes a start time when it is created. It maps each emitted Long, together with
 * that start time, through ChatFragment.access$8200 and returns the result.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Func1;

final class ChatFragmentTimeMapper implements Func1 {
    private final long startTime;

    private ChatFragmentTimeMapper(long startTime) {
        this.startTime = startTime;
    }

    public static Func1 create(long startTime) {
        return new ChatFragmentTimeMapper(startTime);
    }

    @Override
    public Object call(Object o) {
        return ChatFragment.access$8200(startTime, (Long) o);
    }
}
