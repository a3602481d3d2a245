package com.zalleren.shortvideo.ui.feed.views;

import java.util.List;

/**
 * Runnable that passes a list to the UserShowcaseFragment.
 */
final class UserShowcaseListRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final UserShowcaseFragment fragment;
    /**
     * This is a raw List, so element types are not checked here.
     */
    private final List list;

    private UserShowcaseListRunnable(UserShowcaseFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param fragment The UserShowcaseFragment instance
     * @param list The list to pass on
     * @return A Runnable instance
     */
    public static Runnable create(UserShowcaseFragment fragment, List list) {
        return new UserShowcaseListRunnable(fragment, list);
    }

    @Override
    public void run() {
        // Hands over the same list reference that was given to create.
        fragment.onShowcaseListLoaded(list);
    }
}
