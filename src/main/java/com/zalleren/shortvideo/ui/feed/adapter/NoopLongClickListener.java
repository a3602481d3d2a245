/*
 * Supplies one shared long-click listener whose onLongClick returns true, which marks every long
 * press as handled so no further long-click handling runs.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.view.View;

final class NoopLongClickListener implements View.OnLongClickListener {
    private static final NoopLongClickListener INSTANCE = new NoopLongClickListener();

    private NoopLongClickListener() {
    }

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
