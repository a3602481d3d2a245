/*
 * Rx action bound to one presenter and one key: each emitted object is cast to File and passed
 * with that key to the owner's uploadImage.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import java.io.File;

import rx.functions.Action1;

final class FileReadyAction implements Action1 {

    private final PublishPresenter owner;
    private final String key;

    private FileReadyAction(PublishPresenter owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public static Action1 create(PublishPresenter owner, String key) {
        return new FileReadyAction(owner, key);
    }

    @Override
    public void call(Object o) {
        owner.uploadImage(key, (File) o);
    }
}
