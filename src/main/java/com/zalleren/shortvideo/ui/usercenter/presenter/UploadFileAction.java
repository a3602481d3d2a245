/*
 * Links the compression chain to AvatarPresenter: each compressed File emitted is uploaded as the
 * banner through the package-private uploadCover, using its absolute path.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import com.zalleren.shortvideo.util.OssUploader;

import java.io.File;

import rx.functions.Action1;

final class UploadFileAction implements Action1 {
    private final AvatarPresenter presenter;

    private UploadFileAction(AvatarPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 of(AvatarPresenter presenter) {
        return new UploadFileAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.uploadCover(new OssUploader.UploadRequest(((File) o).getAbsolutePath()));
    }
}
