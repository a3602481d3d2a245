package com.zalleren.shortvideo.ui.usercenter.presenter;

import com.zalleren.shortvideo.util.OssUploader;

import java.io.File;

/**
 * Callback for the compression stream: uploads each compressed file as the new banner.
 */
final class UploadFileAction implements e.c.b_2 {
    private final AvatarPresenter presenter;

    private UploadFileAction(AvatarPresenter presenter) {
        this.presenter = presenter;
    }

    public static e.c.b_2 of(AvatarPresenter presenter) {
        return new UploadFileAction(presenter);
    }

    @Override
    public void call(Object o) {
        // Each item is expected to be a File from the compressor.
        presenter.uploadCover(new OssUploader.UploadRequest(((File) o).getAbsolutePath()));
    }
}
