/*
 * Adapts a UserFeedActivity into an AppointTypeDialog.OnAppointTypeSelectListener that hands each
 * selected AppointType, along with the activity, to UserFeedActivity.access$7000.
 */
package com.zalleren.shortvideo.ui.homepage;

import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;

final class FeedAppointTypeListener implements AppointTypeDialog.OnAppointTypeSelectListener {
    private final UserFeedActivity activity;

    /**
     * Private, so instances come only from create, and the final field holds the activity for as
     * long as the listener lives.
     */
    private FeedAppointTypeListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static AppointTypeDialog.OnAppointTypeSelectListener create(UserFeedActivity activity) {
        return new FeedAppointTypeListener(activity);
    }

    @Override
    public void onTypeSelected(AppointType type) {
        UserFeedActivity.access$7000(activity,
                type);
    }
}
