/*
 * Adapts an Rx error callback to the presenter: each emitted object is cast to Throwable and
 * handed to the owner's resetUploadState.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final PublishPresenter owner;

    private ErrorAction(PublishPresenter owner) {
        this.owner = owner;
    }

    public static Action1 create(PublishPresenter owner) {
        return new ErrorAction(owner);
    }

    @Override
    public void call(Object o) {
        owner.resetUploadState((Throwable) o);
    }
}
