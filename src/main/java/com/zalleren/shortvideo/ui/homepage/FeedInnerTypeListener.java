/*
 * Relays each AppointType chosen in an AppointTypeDialog to UserFeedActivity$1.access$4500,
 * together with the UserFeedActivity$1 instance captured at create time. Unlike the sibling
 * listeners, it holds that UserFeedActivity$1 object rather than a UserFeedActivity.
 */
package com.zalleren.shortvideo.ui.homepage;

import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;

final class FeedInnerTypeListener implements AppointTypeDialog.OnAppointTypeSelectListener {
    private final UserFeedActivity$1 feedListener;

    private FeedInnerTypeListener(UserFeedActivity$1 feedListener) {
        this.feedListener = feedListener;
    }

    public static AppointTypeDialog.OnAppointTypeSelectListener create(UserFeedActivity$1 feedListener) {
        return new FeedInnerTypeListener(feedListener);
    }

    @Override
    public void onTypeSelected(AppointType type) {
        UserFeedActivity$1.access$4500(feedListener,
                type);
    }
}
