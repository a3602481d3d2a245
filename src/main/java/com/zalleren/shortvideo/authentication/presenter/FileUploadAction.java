/*
 * Bridges an Rx stream to the presenter: each emitted object is cast to File, and its absolute
 * path is wrapped in an upload request passed to UserInfoPresenter.uploadAvatar.
 */
package com.zalleren.shortvideo.authentication.presenter;

import com.zalleren.shortvideo.util.OssUploader;

import java.io.File;

import rx.functions.Action1;

final class FileUploadAction implements Action1 {
    private final UserInfoPresenter presenter;

    private FileUploadAction(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 of(UserInfoPresenter presenter) {
        return new FileUploadAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.uploadAvatar(new OssUploader.UploadRequest(((File) o).getAbsolutePath()));
    }
}
