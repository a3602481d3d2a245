package com.zalleren.shortvideo.ui.feed.views;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Creates a TextView.OnEditorActionListener instance that delegates
 * to the activity's search input handler.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Held strongly for as long as the text view keeps this listener.
     */
    private final SearchActivity activity;

    private SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Factory method to create a TextView.OnEditorActionListener.
     */
    public static TextView.OnEditorActionListener create(SearchActivity activity) {
        return new SearchEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Searches for the trimmed text; true tells the TextView the action was handled.
        activity.search(v.getText().toString().trim());
        return true;
    }
}
