/*
 * Builds a row of text tabs, one per page of the pager's adapter, and keeps them in step with the
 * ViewPager both ways: a tap goes through setCurrentItem to the pager, and the pager's page
 * selections reach this view, which registers itself as a page-change listener in setViewPager.
 * updateTabs is the only writer of the selected index, and onDraw reads it to paint the bar. Page
 * callbacks are passed on to the listener given to setOnPageChangeListener. setViewPager must run
 * once the pager has its adapter, or no tabs are built.
 */
package com.zalleren.shortvideo.ui.widgets.tabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles, with a bar under the
 * selected one. A tap selects the tab's page and tells the tab-click listener.
 */
public class TabPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Full-alpha ARGB text colours; updateTabs gives the selected tab the first and every other
     * tab the second.
     */
    private static final int SELECTED_COLOR = 0xff333333;
    private static final int NORMAL_COLOR = 0xff999999;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener tabClickListener;
    /**
     * Index of the tab the bar is drawn under. It starts at 0, and onDraw skips the bar while no
     * tab exists at that index.
     */
    private int selected;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw when it has no background; without this call the bar would
        // never be painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.rgb(0xff, 0x40, 0x81));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Drops the tabs from any earlier call, so the row matches the current adapter's page
        // count.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 12 dp of side padding in pixels: at density 3 that is 36 px.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            // The tab-click listener hears the tap before the page moves. setCurrentItem then
            // highlights the tab at once, and a real page change highlights it again through
            // onPageSelected.
            tab.setOnClickListener(v -> {
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(index);
                }
                setCurrentItem(index);
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page, so the row is right before any page change happens.
        updateTabs(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabSelectedListener listener) {
        tabClickListener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Needed because the pager sends no selection when item is already its current page, or
        // when no pager is set.
        updateTabs(item);
    }

    private void updateTabs(int item) {
        selected = item;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // selected can point past the last tab, for example 0 while there are no tabs, so the bar
        // is drawn only under an existing child.
        if (selected < getChildCount()) {
            TextView tab = (TextView) getChildAt(selected);
            // A 3 dp bar along the bottom edge, from the tab's left to its right: at density 2 it
            // fills the row's last 6 px.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are recoloured before the outside listener runs, so it already sees the new
        // selection.
        updateTabs(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
