package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

/**
 * The recommended appointments that the find-user header's "more" opens: the appointment feed
 * under the title bar.
 */
public class AppointRecommendActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_recommend);
        applyToolbarBackground();
        setTitleText(getString(R.string.appoint_recommend_title));
        setMoreVisible(false);
        // Replaces the back listener that BaseTitleActivity set in onContentChanged.
        findViewById(R.id.toolbar_iv_back).setOnClickListener(AppointRecommendClickListener.create(this));
        // Only on a fresh start. After recreation the fragment manager restores the feed, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AppointFeedFragment()).commit();
        }
    }

    /** The title bar's back: the screen closes. */
    static void onClick(AppointRecommendActivity activity, View view) {
        activity.finish();
    }
}
