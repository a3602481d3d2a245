/*
 * A RecyclerView item decoration that puts a fixed left gap before every item except the one at
 * adapter position 0.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // With spacing 16, item 0 gets no offset and items 1, 2, and so on each get 16 px on the
        // left. A view with no adapter position (-1) also gets the gap.
        if (position != 0) {
            outRect.left = spacing;
        }
    }
}
