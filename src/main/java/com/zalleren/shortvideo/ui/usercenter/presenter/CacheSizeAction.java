package com.zalleren.shortvideo.ui.usercenter.presenter;

/**
 * Shows the summed cache size, formatted as text such as "1.46 MB".
 */
final class CacheSizeAction implements e.c.b_2 {
    private final CacheCleanPresenter presenter;

    private CacheSizeAction(CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    public static e.c.b_2 of(CacheCleanPresenter presenter) {
        return new CacheSizeAction(presenter);
    }

    @Override
    public void call(Object size) {
        presenter.view.queryAccount(presenter.formatSize((Long) size));
    }
}
