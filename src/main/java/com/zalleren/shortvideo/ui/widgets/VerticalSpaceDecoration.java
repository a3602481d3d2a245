package com.zalleren.shortvideo.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds a top gap before every item except the first, giving vertical spacing between items only.
 */
public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public VerticalSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 and removed items (NO_POSITION, -1) get no gap, so spacing falls only between
        // items.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing;
        }
    }
}
