/*
 * Turns a view click into a call to the static AppointRecommendActivity.onClick, passing along the
 * activity captured by create together with the clicked view.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

final class AppointRecommendClickListener implements View.OnClickListener {
    private final AppointRecommendActivity activity;

    private AppointRecommendClickListener(AppointRecommendActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AppointRecommendActivity activity) {
        return new AppointRecommendClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AppointRecommendActivity.onClick(activity, view);
    }
}
