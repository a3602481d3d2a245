package com.zalleren.shortvideo.ui.feed.views;

import java.util.List;

/**
 * Runnable that passes a list to the FeedFragment.
 */
final class FeedListRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final FeedFragment fragment;
    /**
     * This is a raw List, so element types are not checked here.
     */
    private final List list;

    private FeedListRunnable(FeedFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param fragment The FeedFragment instance
     * @param list The list to pass on
     * @return A Runnable instance
     */
    public static Runnable create(FeedFragment fragment, List list) {
        return new FeedListRunnable(fragment, list);
    }

    @Override
    public void run() {
        // Hands over the same list reference that was given to create.
        fragment.showList(list);
    }
}
