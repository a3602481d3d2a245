/*
 * Lays out child views left to right and wraps them onto new rows when the next child would pass
 * the width inside the padding. setData fills the layout with coloured TextView labels. onMeasure
 * sizes the layout by simulating the wrap. onLayout repeats the same wrap against the real width,
 * storing each row's views, height and width in parallel lists, and then places the rows. Rows can
 * be aligned to start, centre or end, and can be stacked from the bottom up when reverseLayout is
 * set. Every child must carry MarginLayoutParams, because both passes cast to them.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointType;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Labels take their background and text colour by index modulo the array length. With seven
     * entries, the eighth item (index 7) reuses the first background and colour.
     */
    private static final int[] labelBackgrounds = {R.drawable.bg_label_1, R.drawable.bg_label_2, R.drawable.bg_label_3, R.drawable.bg_label_4,
            R.drawable.bg_label_5, R.drawable.bg_label_6, R.drawable.bg_label_7,};
    private static final int[] labelColors = {R.color.label_1, R.color.label_2, R.color.label_3, R.color.label_4, R.color.label_5, R.color.label_6,
            R.color.label_7,};

    private int rowSpacing;
    private boolean reverseLayout;
    /**
     * These three lists are cleared and rebuilt on every onLayout. Index i in each list describes
     * the same row.
     */
    protected List<List<View>> lineViews = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    // -1 start, 0 center, 1 end
    private int gravity = -1;
    private List<View> currentLine = new ArrayList<>();
    /**
     * Holds the height, margins included, of the last visible child measured in onMeasure.
     * reverseLayout uses it as the row pitch when it computes the starting top.
     */
    private int lastChildHeight;
    private int itemRightMargin;
    private int textSize;
    private int itemPadding;
    private int itemHeight;

    private List<AppointType> items;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * Replaces all children with one label per item. A null list just leaves the layout empty.
     */
    public void setData(List<AppointType> items) {
        this.items = items;
        removeAllViews();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setPadding(itemPadding, 0, itemPadding, 0);
                textView.setBackgroundResource(labelBackgrounds[i % labelBackgrounds.length]);
                textView.setTextColor(getResources().getColor(labelColors[i % labelColors.length]));
                textView.setGravity(Gravity.CENTER);
                textView.setText(this.items.get(i).name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // The layout params must be MarginLayoutParams, because onMeasure and onLayout
                // cast each child's params to that type. The right margin gives the horizontal gap
                // between labels.
                MarginLayoutParams layoutParams = new MarginLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight));
                layoutParams.rightMargin = itemRightMargin;
                addView(textView, layoutParams);
            }
        }
    }

    /**
     * The two styleable values are read by position: index 0 is the row spacing in pixels (default
     * 0) and index 1 is the reverse flag (default false). The label sizes come from fixed
     * dimension resources, not from XML attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr,0);
        rowSpacing = attributes.getDimensionPixelSize(0, 0);
        reverseLayout = attributes.getBoolean(1, false);
        attributes.recycle();
        itemRightMargin = getResources().getDimensionPixelSize(R.dimen.x29);
        textSize = getResources().getDimensionPixelSize(R.dimen.y29);
        itemPadding = getResources().getDimensionPixelSize(R.dimen.x25);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.y50);
    }


    /**
     * Simulates the row wrapping to find the content size. The widest row plus horizontal padding
     * gives the width, and the sum of row heights with rowSpacing between rows, plus vertical
     * padding, gives the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int lineHeight = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // When the last child is GONE, the row still open is closed here, because the closing
            // step at the bottom of the loop is never reached for that child.
            if (childView.getVisibility() == View.GONE) {
                if (i == count - 1) {
                    totalWidth = Math.max(lineWidth, totalWidth);
                    totalHeight += lineHeight;
                }
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            lastChildHeight = childHeight;
            // Wraps when the row would pass the width inside the padding. For example, with 300 px
            // available, a row already 250 px wide and an 80 px child, 330 > 300, so the child
            // starts a new row and the old row's height plus rowSpacing is added to the total.
            if (lineWidth + childWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                totalWidth = Math.max(totalWidth, lineWidth);
                lineWidth = childWidth;
                totalHeight += (lineHeight + rowSpacing);
                lineHeight = childHeight;
            } else {//可容下一行
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes the open row, adding its height with no trailing rowSpacing.
            if (i == count - 1) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }
        totalWidth += getPaddingLeft() + getPaddingRight();
        totalHeight += getPaddingTop() + getPaddingBottom();
        // An EXACTLY spec keeps the given size. Any other mode takes the computed content size as
        // it is.
        setMeasuredDimension(selfWidthMode == MeasureSpec.EXACTLY ? selfWidth : totalWidth,
                selfHeightMode == MeasureSpec.EXACTLY ? selfHeight : totalHeight);
    }

    /**
     * Regroups the visible children into rows with the same rule as onMeasure, but tests against
     * getWidth(). It then places the rows one after another, moving down, or moving up when
     * reverseLayout is set.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int selfWidth = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;
        int childHeight;
        int childWidth;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE)
                continue;
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            // The row width being built includes each child's horizontal margins, which matches
            // the childWidth used in onMeasure.
            if (childWidth + lineWidth + params.leftMargin + params.rightMargin > selfWidth - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);
                lineWidth = 0;
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                currentLine = new ArrayList<>();
            }
            lineWidth += childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            currentLine.add(childView);
        }
        // The open row is always appended, so even with no visible children there is one empty
        // row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);
        //设置位置
        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();
        int lineCount = lineViews.size();
        int curLineHeight;
        int curLineWidth;
        // In reverse mode the first row starts lowest and each later row moves up. For example,
        // with 3 rows, rowSpacing 10 and lastChildHeight 50, the rows start at tops 120, 60 and 0.
        if (reverseLayout) {
            curTop = (lineCount - 1) * (rowSpacing + lastChildHeight);
        }
        int halfRemainWidth;
        for (int i = 0; i < lineCount; i++) {
            currentLine = lineViews.get(i);
            curLineHeight = lineHeights.get(i);
            curLineWidth = lineWidths.get(i);
            // Picks the row's starting x from gravity. At 0, a 400 px wide layout with a 300 px
            // row starts at paddingLeft + 50. At 1, it starts at 400 - 300 + paddingLeft.
            switch (gravity) {
                case -1:
                    curLeft = getPaddingLeft();
                    break;
                case 0:
                    halfRemainWidth = selfWidth - curLineWidth;
                    curLeft = getPaddingLeft() + (halfRemainWidth / 2);
                    break;
                case 1:
                    curLeft = selfWidth - curLineWidth + getPaddingLeft();
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View childView = currentLine.get(j);
                if (childView.getVisibility() == View.GONE)
                    continue;
                MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                int childLeft = curLeft + params.leftMargin;
                int childTop = curTop + params.topMargin;
                int childRight = childLeft + childView.getMeasuredWidth();
                int childBottom = childTop + childView.getMeasuredHeight();
                childView.layout(childLeft, childTop, childRight, childBottom);
                curLeft += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // The step between rows is this row's own height plus rowSpacing, while the reverse
            // starting point used lastChildHeight.
            if (reverseLayout) {
                curTop -= (curLineHeight + rowSpacing);
            } else {
                curTop += curLineHeight + rowSpacing;
            }
        }
    }
}
