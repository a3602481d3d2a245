/*
 * Pairs a video publishing view with its presenter. The presenter takes the chosen video and
 * publishes it with text. The view shows a progress tip that may be cancellable and shows toasts,
 * supplies a Context, and closes when done.
 */
package com.zalleren.shortvideo.ui.publish.contract;

import android.content.Context;

import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

public interface VideoContract {
    interface Presenter extends Refreshable {
        void onVideoSelected(VideoBean video);

        void publish(String content);
    }

    interface View extends BaseView<Presenter> {
        void showProgress(boolean isShow, String tip, boolean needCancel);

        void finishView();

        void showToast(String message, int length);

        Context getContext();
    }
}
