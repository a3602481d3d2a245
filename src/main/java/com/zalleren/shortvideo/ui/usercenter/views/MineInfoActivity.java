/*
 * Hosts one list fragment whose type and title are chosen from the page_id extra. Pages 80000006
 * and 80000010 use UserShowcaseFragment with the user_id extra, and all other pages use
 * FeedFragment. The fragment is added only when the container is empty, so a recreated activity
 * keeps the one that was restored. For the showcase pages, the fragment's user-visible hint
 * follows the activity's resume and pause.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.feed.views.FeedFragment;
import com.zalleren.shortvideo.ui.feed.views.UserShowcaseFragment;

/**
 * 我的资料
 *
 */
public class MineInfoActivity extends BaseTitleActivity {
    private int pageId;
    private String userId;
    private Fragment contentFragment;
    private boolean showFeedFragment = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        ButterKnife.bind(this);
        applyToolbarBackground();

        Intent intent = getIntent();
        // With no extra the page is 80000005, which also hides the toolbar.
        pageId = intent.getIntExtra("page_id", 80000005);
        userId = intent.getStringExtra("user_id");
        String title;

        switch (pageId){
            case 80000005:
                title = getString(R.string.mine_moments);
                setToolbarVisible(false);
                break;
            case 80000006:
                showFeedFragment = false;
                title = getString(R.string.mine_following);
                break;
            case 80000007:
                title = getString(R.string.mine_order);
                break;
            case 80000010:
                showFeedFragment = false;
                title = "TA的关注";
                break;
            // Any unlisted page id gets the like title and a FeedFragment.
            default:
                title = getString(R.string.mine_like);
                break;
        }
        setTitleText(title);
        setMoreVisible(false);
        statsDisabled = true;

        // After recreation the fragment manager has already restored the fragment into the
        // container. The lookup prevents a second one being added, and showFeedFragment is
        // recomputed from the same intent, so it matches the restored fragment.
        contentFragment = getSupportFragmentManager().findFragmentById(R.id.mine_container);
        if(contentFragment == null){
            contentFragment = showFeedFragment ? FeedFragment.newInstance(pageId, title, 0)
                    : UserShowcaseFragment.newInstance(pageId, title, userId);
            getSupportFragmentManager().beginTransaction().add(R.id.mine_container, contentFragment).commit();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Only showcase pages get the hint: true while the activity is resumed and false once it
        // pauses. contentFragment is always set by onCreate.
        if(!showFeedFragment)
            contentFragment.setUserVisibleHint(true);
    }

    @Override protected void onPause() {
        super.onPause();
        if(!showFeedFragment)
            contentFragment.setUserVisibleHint(false);
    }
}
