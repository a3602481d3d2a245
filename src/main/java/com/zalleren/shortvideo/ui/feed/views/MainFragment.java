/*
 * The home screen: hosts two feed tabs in a ViewPager driven by a tab indicator, plus search and
 * publish buttons. The fragments array is shared with the pager adapter. onCreate fills it with
 * new instances, then instantiateItem overwrites each slot with the instance the child fragment
 * manager actually holds. currentPage follows onPageSelected and is saved and restored under
 * page_index. It routes refresh calls, reselect-taps and visibility hints to the selected child.
 * Publishing needs a non-guest account.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.publish.view.PublishActivity;
import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.main_tabs)
    TabPagerIndicator mPagerTabs;

    /**
     * Its length is the page count returned by getCount.
     */
    private BaseFragment[] fragments = new BaseFragment[2];

    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    MainPagerAdapter pagerAdapter;
    /**
     * Restored in onCreate before setupViewPager applies it, so a recreated screen reopens on the
     * same tab.
     */
    int currentPage;

    private Subscription[] subscriptions = new Subscription[0];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page_index", 0);
        }
        // The title passed here is the same string getPageTitle returns for position 0.
        fragments[0] = MomentFeedsFragment.newInstance(80000017, "发现");
        fragments[1] = FollowFeedFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void refresh() {
        // The adapter is null until the view is created, and a slot may be null, so refresh is a
        // no-op in those cases.
        if (pagerAdapter != null && pagerAdapter.getFragment(currentPage) != null) {
            pagerAdapter.getFragment(currentPage).refresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager nests the tab fragments in this fragment's lifecycle.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerTabs.setViewPager(mViewPager);
        mPagerTabs.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // The page-change listener is set through the indicator; it is what keeps currentPage in
        // step with swipes.
        mPagerTabs.setOnPageChangeListener(this);
        mPagerTabs.setOnTabClickListener(position -> {
            // tapping the already selected tab refreshes it
            if (position == currentPage) {
                pagerAdapter.getFragment(currentPage).refresh();
            }
        });
        mPagerTabs.setCurrentItem(currentPage);
    }

    @OnClick({R.id.iv_search, R.id.iv_pub})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search: {
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Passing 0 for both animations turns off the transition.
                getActivity().overridePendingTransition(0,0);
                break;
            }
            case R.id.iv_pub: {
                // Guests go to login instead of publish.
                if(AccountManager.isGuest()){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                else{
                    startActivity(new Intent(getContext(), PublishActivity.class));
                    getActivity().overridePendingTransition(0,0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribeAll(subscriptions);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards this fragment's visibility to the selected child only once that child is
        // attached, so a fragment never told it is on screen doesn't act as visible.
        if (pagerAdapter.getFragments()[currentPage] != null && pagerAdapter.getFragments()[currentPage].isAdded()) {
            pagerAdapter.getFragments()[currentPage].setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != currentPage) {
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        if (outState != null) {
            outState.putInt("page_index", currentPage);
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public BaseFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment the manager already has for this position, such as
            // one restored after recreation, and otherwise calls getItem. Storing it keeps the
            // array pointing at the live instance, so refresh reaches the fragment that is shown.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title.
            return position == 0 ? "发现" : "关注";
        }

        public BaseFragment[] getFragments() {
            return fragments;
        }
    }
}
