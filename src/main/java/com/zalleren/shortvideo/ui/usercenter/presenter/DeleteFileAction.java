/*
 * Deletes each emitted file or directory, along with its contents, through the presenter's
 * deleteRecursively, as a side effect in the cleanup chain's doOnNext.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.functions.Action1;

final class DeleteFileAction implements Action1 {
    private final CacheCleanPresenter presenter;

    private DeleteFileAction(CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 of(CacheCleanPresenter presenter) {
        return new DeleteFileAction(presenter);
    }

    @Override
    public void call(Object file) {
        presenter.deleteRecursively((File) file);
    }
}
