/*
 * Receives the reduced total byte count, formats it with formatSize and passes the text to the
 * view's queryAccount; the value must be a Long.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import rx.functions.Action1;

final class CacheSizeAction implements Action1 {
    private final CacheCleanPresenter presenter;

    private CacheSizeAction(CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 of(CacheCleanPresenter presenter) {
        return new CacheSizeAction(presenter);
    }

    @Override
    public void call(Object size) {
        presenter.view.queryAccount(presenter.formatSize((Long) size));
    }
}
