/*
 * Hosts a three-page ViewPager driven by a TabPagerIndicator, with currentPage as the shared
 * state. onPageSelected updates it, the saved state carries it across recreation, and refresh, tab
 * re-taps and visibility changes all go to the child at that index. The child fragments live in
 * one array that the adapter reads in getItem and overwrites in instantiateItem with the instance
 * the child FragmentManager actually attaches.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

/**
 * Discovery tab with three pages: index 0 holds FindUserFragment, index 1 NearByFragment and
 * index 2 VideoFeedFragment with no channel, the same order as the titles in getPageTitle.
 */
public class DiscoveryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String[] TITLES = {"找人", "附近", "视频"};

    TabPagerIndicator mPagerTabs;
    ViewPager mViewPager;
    DiscoveryPagerAdapter pagerAdapter;
    int currentPage;

    /**
     * Filled with new fragments in onCreate, but after recreation the child FragmentManager can
     * hand back restored fragments instead. instantiateItem swaps those in, so each entry points
     * at the attached page once its position is instantiated.
     */
    private final BaseFragment[] fragments = new BaseFragment[3];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the page saved in onSaveInstanceState; a fresh start keeps the default 0,
            // the first tab.
            currentPage = savedInstanceState.getInt("page_index", 0);
        }
        fragments[0] = new FindUserFragment();
        fragments[1] = new NearByFragment();
        fragments[2] = VideoFeedFragment.newInstance(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void refresh() {
        if (pagerAdapter != null) {
            // Refreshes only the current page; before onViewCreated the adapter is null and the
            // call does nothing.
            pagerAdapter.getItem(currentPage).refresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPagerTabs = (TabPagerIndicator) view.findViewById(R.id.discovery_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.discovery_viewpager);
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerTabs.setViewPager(mViewPager);
        mPagerTabs.setOnPageChangeListener(this);
        mPagerTabs.setOnTabClickListener(DiscoveryTabSelectListener.create(this));
        // Selects the page restored in onCreate, or page 0.
        mPagerTabs.setCurrentItem(currentPage);
    }

    /** A tab tap: tapping the tab already selected refreshes its page. */
    void onTabSelected(int position) {
        if (position == currentPage) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A parent pager can call this before onCreate has filled the array or before the child is
        // attached, hence both checks. Only the current child gets the hint; the other pages keep
        // theirs.
        if (fragments[currentPage] != null && fragments[currentPage].isAdded()) {
            fragments[currentPage].setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt("page_index", currentPage);
    }

    private class DiscoveryPagerAdapter extends FragmentPagerAdapter {
        DiscoveryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager for this
            // position, as after recreation, and calls getItem only when there is none. Storing
            // the result keeps refresh and setUserVisibleHint aimed at the instance on screen.
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Three, matching TITLES, which getPageTitle indexes by the same position, so the two
            // arrays must stay the same length.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
