/*
 * Shows one side of the user's orders, selected by the page_id argument, as tabs over a pager.
 * Each tab is an AppointOrderListFragment built from a Tag2 that holds the side, a label and a
 * comma-separated list of order statuses. refresh reloads the visible page, and a tap on the tab
 * already in front calls it through onTabChanged.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.State.Tag2;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

/**
 * One side of the orders (80000020 sent, 80000021 received), paged by status: all, waiting,
 * accepted, finished, closed. Each page is an AppointOrderListFragment whose channel is the
 * statuses it shows.
 */
public class AppointOrderCgFragment extends BaseFragment {

    /**
     * Each row pairs a tab title with the statuses it lists. The empty string is used for the
     * all-orders tab, and multi-status tabs such as finished ("6,7") join their codes with commas.
     */
    private static final String[][] CHANNELS = {
            {"全部", ""}, {"待接单", "0"}, {"进行中", "3"}, {"已完成", "6,7"}, {"已关闭", "1,2,4,5,8"}
    };

    private int pageId;
    TabPagerIndicator mTabs;
    ViewPager mPager;

    public static AppointOrderCgFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        args.putInt("page_id", pageId);
        AppointOrderCgFragment fragment = new AppointOrderCgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getArguments().getInt("page_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appoint_order_cg;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabs = (TabPagerIndicator) view.findViewById(R.id.tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit equal to the tab count keeps every page alive, so switching tabs never rebuilds
        // a list.
        mPager.setOffscreenPageLimit(CHANNELS.length);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                String[] channel = CHANNELS[position];
                // The label is prefixed with the received side for 80000021 and with the sent side
                // for any other page id. For example, the waiting tab of received orders is
                // labelled "收到的订单-待接单" and its statuses are "0".
                return AppointOrderListFragment.newInstance(
                        new Tag2(pageId, (pageId == 80000021 ? "收到的订单-" : "发出的订单-") + channel[0], channel[1]));
            }

            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CHANNELS[position][0];
            }
        });
        mTabs.setViewPager(mPager);
        mTabs.setOnTabClickListener(AppointOrderTabListener.create(this));
    }

    /** Reloads the page in front. */
    @Override
    public void refresh() {
        if (mPager == null) {
            return;
        }
        // FragmentPagerAdapter stores its pages under the tag "android:switcher:" plus the pager
        // id and the position, so the visible page is found by rebuilding that tag.
        Fragment page = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
        // The page may not exist yet, or its view may not be built yet, and in either case nothing
        // is reloaded.
        if (page instanceof AppointOrderListFragment && ((AppointOrderListFragment) page).mPtrFrame != null) {
            ((AppointOrderListFragment) page).mPtrFrame.autoRefresh();
        }
    }

    /** A tap on the tab in front reloads it; another tab is brought in front by the indicator. */
    static void onTabChanged(AppointOrderCgFragment fragment, int index) {
        // This only handles a tap on the current tab. Moving to another tab is left to the
        // indicator and the pager.
        if (fragment.mPager.getCurrentItem() == index) {
            fragment.refresh();
        }
    }
}
