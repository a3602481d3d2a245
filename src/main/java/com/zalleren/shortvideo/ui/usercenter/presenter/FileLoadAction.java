/*
 * Adapts an RxJava success callback to the publish-video presenter: each emitted object is cast to
 * File and handed to the presenter's uploadImage, so a value of any other type fails with a
 * ClassCastException.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.functions.Action1;

final class FileLoadAction implements Action1 {

    private final PublishVideoPresenter owner;

    private FileLoadAction(PublishVideoPresenter owner) {
        this.owner = owner;
    }

    public static Action1 create(PublishVideoPresenter owner) {
        return new FileLoadAction(owner);
    }

    @Override
    public void call(Object file) {
        owner.uploadImage((File) file);
    }
}
