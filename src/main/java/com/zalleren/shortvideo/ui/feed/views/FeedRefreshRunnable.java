package com.zalleren.shortvideo.ui.feed.views;

/**
 * Runnable that delegates to the FeedFragment.
 */
final class FeedRefreshRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final FeedFragment fragment;

    private FeedRefreshRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param fragment The FeedFragment instance
     * @return A Runnable instance
     */
    public static Runnable create(FeedFragment fragment) {
        return new FeedRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        // Calls refresh when the runnable is executed, with no state check first.
        fragment.refresh();
    }
}
