/*
 * Sets per-item offsets for a RecyclerView so that the cells of a GridLayoutManager grid get even
 * gaps, splitting each horizontal gap between two neighbours according to their column. Any other
 * layout manager is treated as a single column. Each item is counted as one span, so its column is
 * its position modulo the span count.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: horizontal between columns, vertical between rows, and
 * the same gaps on the outer left and right edges, above the first row and below the last one,
 * each where asked for.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;
    private final boolean includeTop;
    private final boolean includeBottom;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge,
                                 boolean includeTop, boolean includeBottom) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, e.g. 3 columns and a gap of 30: lefts 30, 20, 10 and rights 10, 20, 30,
            // so each inner gap is 10+20 or 20+10 = 30 and both outer edges get 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
        } else {
            // Without edges the same gap of 30 gives lefts 0, 10, 20 and rights 20, 10, 0: the
            // outer edges get 0 and the inner gaps stay 30.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        }
        if (position < spanCount) {
            outRect.top = includeTop ? verticalSpacing : 0;
        } else {
            outRect.top = verticalSpacing;
        }
        int itemCount = state.getItemCount();
        // Start of the last row, e.g. 8 items in 3 columns gives 7 - 1 = 6, so positions 6 and 7
        // get the bottom gap.
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (includeBottom && position >= lastRowStart) {
            outRect.bottom = verticalSpacing;
        }
    }
}
