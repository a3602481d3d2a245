package com.zalleren.shortvideo.ui.feed.views;

/**
 * Runnable that forwards to LikeListActivity.loadData(true) for the activity it holds.
 */
final class LikeListLoadTask implements Runnable {
    private final LikeListActivity activity;
    private LikeListLoadTask(LikeListActivity activity) {
        this.activity = activity;
    }

    public static Runnable of(LikeListActivity activity) {
        return new LikeListLoadTask(activity);
    }

    @Override
    public void run(){
        activity.loadData(true);
    }
}
