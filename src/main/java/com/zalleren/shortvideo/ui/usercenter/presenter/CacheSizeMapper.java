/*
 * Maps each existing cache root to the recursive byte size that the presenter computes; the long
 * result is boxed so LongSumFunc can add it.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.functions.Func1;

final class CacheSizeMapper implements Func1 {
    private final CacheCleanPresenter presenter;

    private CacheSizeMapper(CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1 of(CacheCleanPresenter presenter) {
        return new CacheSizeMapper(presenter);
    }

    @Override
    public Object call(Object file) {
        return presenter.computeSize((File) file);
    }
}
