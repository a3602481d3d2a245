/*
 * Lays out up to maxSize image cells of a MomentInfo as square SimpleDraweeViews in rows of three,
 * with a fixed gap between them. setImagesData reuses, drops or adds child cells to match the
 * image count, hands each cell to the adapter's displayImage, and hides the view when there are no
 * images. onMeasure and onLayout both size cells through cellSize from the current child count, so
 * measure and layout agree. setMaxSize and the adapter must be set before setImagesData, since
 * both are read there.
 */
package com.zalleren.shortvideo.ui.widgets.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;

import java.util.List;

/**
 * The small images of a moment in rows of three square cells, at most maxSize cells; one image
 * alone takes a wider cell. Each cell is handed to the adapter to show and to answer taps.
 */
public class NineGridImageView<T> extends ViewGroup {
    private static final int COLUMNS = 3;
    private int maxSize = 3;
    /**
     * 4dp in pixels, used between cells both across and down.
     */
    private int gap;
    private NineGridAdapter<ImageInfo> adapter;
    private int position;
    private MomentInfo moment;
    private List<ImageInfo> images;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setAdapter(NineGridAdapter<ImageInfo> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void setImagesData(MomentInfo moment) {
        this.moment = moment;
        // Only the small image list is shown; a moment with no images object gives zero cells.
        images = moment.images == null ? null : moment.images.small;
        int count = images == null ? 0 : Math.min(images.size(), maxSize);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            final int index = getChildCount();
            SimpleDraweeView cell = new SimpleDraweeView(getContext());
            // index is fixed when the cell is made, but adapter, moment and position are read at
            // tap time, so a reused cell reports the current moment.
            cell.setOnClickListener(v -> {
                if (adapter != null && this.moment != null) {
                    adapter.onItemImageClick(getContext(), index, this.moment, position);
                }
            });
            addView(cell);
        }
        for (int i = 0; i < count; i++) {
            if (adapter != null) {
                adapter.displayImage(getContext(), (SimpleDraweeView) getChildAt(i), images.get(i), count == 1);
            }
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            // A lone image takes two thirds of the width; otherwise, e.g., width 300 and gap 8
            // give (300 - 16) / 3 = 94.
            return (width * 2) / 3;
        }
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int size = cellSize(width);
        int rows = (count + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // E.g. 4 cells make 2 rows: 2 * 94 + 8 = 196, plus padding.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * gap;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int size = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (size + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
