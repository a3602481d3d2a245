package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

/**
 * Maps each file or folder to its size in bytes, computed recursively by the presenter.
 */
final class CacheSizeMapper implements e.c.e_2 {
    private final CacheCleanPresenter presenter;

    private CacheSizeMapper(CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    public static e.c.e_2 of(CacheCleanPresenter presenter) {
        return new CacheSizeMapper(presenter);
    }

    @Override
    public Object a(Object file) {
        return presenter.computeSize((File) file);
    }
}
