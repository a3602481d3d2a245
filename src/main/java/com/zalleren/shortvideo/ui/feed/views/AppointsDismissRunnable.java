package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.model.entity.Messages;

/**
 * Runnable that passes a Messages.APPOINTS_OBJ to the AppointFeedNextPageCallback.
 */
final class AppointsDismissRunnable implements Runnable {
    /**
     * The owner is the next-page callback, unlike the first-page owner of the cancel runnable.
     */
    private final AppointFeedNextPageCallback owner;
    /**
     * Captured when the runnable is created, so a later object is not seen.
     */
    private final Messages.APPOINTS_OBJ appoints;

    private AppointsDismissRunnable(AppointFeedNextPageCallback owner, Messages.APPOINTS_OBJ appoints) {
        this.owner = owner;
        this.appoints = appoints;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param owner The AppointFeedNextPageCallback instance
     * @param appoints The Messages.APPOINTS_OBJ to pass on
     * @return A Runnable instance
     */
    public static Runnable create(AppointFeedNextPageCallback owner, Messages.APPOINTS_OBJ appoints) {
        return new AppointsDismissRunnable(owner, appoints);
    }

    @Override
    public void run() {
        AppointFeedNextPageCallback.appendPage(owner, appoints);
    }
}
