package com.zalleren.shortvideo.ui.feed.views;

/**
 * Runnable that delegates to the UserShowcaseFragment.
 */
final class UserShowcaseRefreshRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final UserShowcaseFragment fragment;

    private UserShowcaseRefreshRunnable(UserShowcaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param fragment The UserShowcaseFragment instance
     * @return A Runnable instance
     */
    public static Runnable create(UserShowcaseFragment fragment) {
        return new UserShowcaseRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        // Calls refresh when the runnable is executed, with no check of the fragment's state
        // first.
        fragment.refresh();
    }
}
