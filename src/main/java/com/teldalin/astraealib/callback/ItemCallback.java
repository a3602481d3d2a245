package com.teldalin.astraealib.callback;

import rx.Subscriber;

/**
 * Subscriber that hands each request's result to one method: the item with code 0, or null with
 * code -1 when the request failed.
 */
public abstract class ItemCallback<T> extends Subscriber<T> {

    public abstract void onResult(T item, int code);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onResult(null, -1);
    }

    @Override
    public void onNext(T item) {
        onResult(item, 0);
    }
}
