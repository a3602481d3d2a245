/*
 * Adapts an RxJava error callback to the publish-video presenter: the emitted object is cast to
 * Throwable and passed to the presenter's onCompressFailed, so a non-Throwable value fails with a
 * ClassCastException.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final PublishVideoPresenter owner;

    private ErrorAction(PublishVideoPresenter owner) {
        this.owner = owner;
    }

    public static Action1 create(PublishVideoPresenter owner) {
        return new ErrorAction(owner);
    }

    @Override
    public void call(Object error) {
        owner.onCompressFailed((Throwable) error);
    }

}
