/*
 * Stateless apart from the held activity, so each adapter load-more callback becomes one
 * loadEvaluations call.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Forwards the adapter's load-more request to RatingActivity's loadEvaluations(false), once per
 * request.
 */
final class RatingLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final RatingActivity activity;

    private RatingLoadMoreListener(RatingActivity activity) {
        this.activity = activity;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(RatingActivity activity) {
        return new RatingLoadMoreListener(activity);
    }

    @Override
    public void onLoadMoreRequested() {
        // Always passes false; what the flag selects is decided inside loadEvaluations.
        activity.loadEvaluations(false);
    }
}
