package com.zalleren.shortvideo.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list or grid: half the gap on each side of every item, so neighbours stand
 * a whole gap apart. Without the edge, the first item keeps no gap on its leading sides.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private boolean includeEdge;

    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves: an odd spacing loses a pixel, so 9 gives 4 per side and 8 between
        // neighbours.
        int h = horizontalSpacing / 2;
        int v = verticalSpacing / 2;
        outRect.set(h, v, h, v);
        // Only position 0 is trimmed, so in a grid the rest of the first row and of the first
        // column keep their half gaps.
        if (!includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
            outRect.top = 0;
        }
    }
}
