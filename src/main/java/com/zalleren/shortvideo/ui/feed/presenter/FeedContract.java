/*
 * Defines the two-way contract for a moment feed screen: the presenter loads and pages moments,
 * toggles likes, pays red packets and deletes moments, then reports each outcome through
 * MomentView callbacks. The view in turn hands the presenter its last shown moment for paging and
 * passes activity results to it. A presenter can be pointed at a new view with attachView, as
 * MomentFeedPresenter does.
 */
package com.zalleren.shortvideo.ui.feed.presenter;

import android.content.Intent;

import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.util.List;

public interface FeedContract {

    /**
     * Callbacks the presenter drives; in MomentFeedPresenter every one of them runs from a network
     * or cache result, never before a request starts, except toLogin and showLoading.
     */
    interface MomentView extends BaseView<MomentPresenter> {
        void setRefreshing(boolean refreshing);

        void showToast(String message, int duration);

        void showLoading(boolean partly, String message);

        void showLoadError(boolean refresh, String obj);

        void showMoment(MomentInfo moment);

        /**
         * refresh true means the list replaces what is shown (a reload or cached first page);
         * false means the moments are a further page appended after getLastMoment().
         */
        void showMoments(boolean refresh, List<MomentInfo> moments);

        void showEmptyState(boolean reload);

        void removeItem(int position);

        void updateMoment(MomentInfo newMoment);

        void reloadMoments();

        //show hot users
        void showHotUsers(boolean reload, List<UserInfo> users);

        /**
         * After a successful red packet payment MomentFeedPresenter calls this with false and
         * null, right after showMoment has been given the refetched moment.
         */
        void refreshMomentStatus(boolean below, MomentInfo newMomentInfo);

        void toLogin();

        /**
         * Paging anchor: the presenter reads target_time from the returned moment to request the
         * next page; returning null makes the next load start from the beginning (target time -1).
         */
        MomentInfo getLastMoment();
    }

    /**
     * Operations a feed screen can trigger; each one starts an asynchronous request, and results
     * come back later through MomentView.
     */
    interface MomentPresenter extends Refreshable {

        void attachView(MomentView view);

        /**
         * The view forwards its own activity results here so the presenter can react to screens it
         * launched, for example an edited moment coming back.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        //load moments, paging by the target time of the last moment
        void loadMoments(boolean reload, int pageType, String extraParam);

        /**
         * position is the list index to remove once the server confirms the delete; type is sent
         * to the server as the moment status.
         */
        void deleteMoment(String userId, String desUserId, String moment_id, int type,
                          int position);

        //load hot users
        void loadHotUsers(int pageType, boolean reload, int num, long time);

        //set liked or not
        void setLiked(MomentInfo moment_id, boolean isLiked);

        //pay red packet
        void payRedPacket(MomentInfo momentInfo);
    }

}
