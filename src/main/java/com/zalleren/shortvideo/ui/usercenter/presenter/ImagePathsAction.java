/*
 * Stores the path list produced by toList into the presenter's imagePaths, which the compression
 * step and the upload completion check then read.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.util.List;

import rx.functions.Action1;

final class ImagePathsAction implements Action1 {
    private final PublishVideoPresenter presenter;

    private ImagePathsAction(PublishVideoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 of(PublishVideoPresenter presenter) {
        return new ImagePathsAction(presenter);
    }

    @Override
    public void call(Object paths) {
        presenter.imagePaths = (List<String>) paths;
    }
}
