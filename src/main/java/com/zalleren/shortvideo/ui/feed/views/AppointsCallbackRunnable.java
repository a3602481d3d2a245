package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.model.entity.Messages;

/**
 * Runnable that passes a Messages.APPOINTS_OBJ to the AppointFeedFirstPageCallback.
 */
final class AppointsCallbackRunnable implements Runnable {
    /**
     * The owner is kept strongly until the runnable has run and been dropped.
     */
    private final AppointFeedFirstPageCallback owner;
    /**
     * Captured when the runnable is created, so it carries that object even if a newer one arrives
     * before it runs.
     */
    private final Messages.APPOINTS_OBJ appoints;

    private AppointsCallbackRunnable(AppointFeedFirstPageCallback owner, Messages.APPOINTS_OBJ appoints) {
        this.owner = owner;
        this.appoints = appoints;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param owner The AppointFeedFirstPageCallback instance
     * @param appoints The Messages.APPOINTS_OBJ to pass on
     * @return A Runnable instance
     */
    public static Runnable create(AppointFeedFirstPageCallback owner, Messages.APPOINTS_OBJ appoints) {
        return new AppointsCallbackRunnable(owner, appoints);
    }

    @Override
    public void run() {
        AppointFeedFirstPageCallback.showFirstPage(owner, appoints);
    }
}
