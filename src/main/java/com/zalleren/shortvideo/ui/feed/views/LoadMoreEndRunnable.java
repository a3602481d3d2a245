package com.zalleren.shortvideo.ui.feed.views;

/**
 * Runnable that tells the adapter that loading has reached its end.
 */
final class LoadMoreEndRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final com.zalleren.shortvideo.ui.feed.adapter.AppointAdapter adapter;

    private LoadMoreEndRunnable(com.zalleren.shortvideo.ui.feed.adapter.AppointAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Factory method to create a Runnable for load more end operations.
     *
     * @param adapter The AppointAdapter instance
     * @return A Runnable instance
     */
    public static Runnable create(com.zalleren.shortvideo.ui.feed.adapter.AppointAdapter adapter) {
        return new LoadMoreEndRunnable(adapter);
    }

    @Override
    public void run() {
        // Calls loadMoreEnd on the adapter captured at creation, whenever the runnable is
        // executed.
        adapter.loadMoreEnd();
    }
}
