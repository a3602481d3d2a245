package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Runnable that hands a view over to the NearByHandler.
 */
final class NearByDelayedClickRunnable implements Runnable {
    /**
     * The field is named fragment but holds a NearByHandler.
     */
    private final NearByHandler fragment;
    /**
     * Captured when the runnable is created and not checked again before the handler runs.
     */
    private final View view;

    private NearByDelayedClickRunnable(NearByHandler fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param fragment The NearByHandler instance
     * @param view The view to pass on
     * @return A Runnable instance
     */
    public static Runnable create(NearByHandler fragment, View view) {
        return new NearByDelayedClickRunnable(fragment, view);
    }

    @Override
    public void run() {
        // Runs whenever the runnable is executed, with the view captured at creation and no state
        // check first.
        fragment.onDelayedClick(view);
    }
}
