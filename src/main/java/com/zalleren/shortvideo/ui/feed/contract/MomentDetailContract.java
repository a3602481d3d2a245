/*
 * Defines the view and presenter sides of the moment detail screen. The presenter loads the moment
 * and its comments, likes the moment, follows the author, and reports and sends comments. The view
 * receives the results through its show and update methods and supplies getMomentId and getComment
 * as inputs to the presenter.
 */
package com.zalleren.shortvideo.ui.feed.contract;

import com.zalleren.shortvideo.model.entity.CommentInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.util.List;

public interface MomentDetailContract
{
    interface MomentDetailView extends BaseView<MomentDetailPresenter>
    {
        String getMomentId();

        void showMoment(MomentInfo info);

        void updateMoment(MomentInfo info);

        void showProgress(boolean pullToRefresh);

        /**
         * showError has two forms: one takes only the text, and the other also flags whether the
         * failure came from the network.
         */
        void showError(String text);

        void showEmpty();

        void showLiked(boolean refresh);

        /**
         * 获取当前正在回复的评论对象
         */
        CommentInfo getComment();

        void updateComment(CommentInfo info);

        void showComments(boolean refresh, List<CommentInfo> data);

        void showComment(CommentInfo info);

        void showCommentCount(int count);

        void showFollowers(List<UserInfo> data);

        void showLikers(List<UserInfo> data);

        void showLoading(boolean loading);

        void showError(boolean network, String text);

        void setLoading(boolean show, String message);
    }

    interface MomentDetailPresenter extends Refreshable
    {
        void refresh();

        void loadMoment();

        void loadComments();

        void likeMoment(boolean like);

        void followAuthor(boolean follow);

        /**
         * Reporting takes the moment id, the report text and the id of the comment being reported.
         */
        void reportComment(String momentId, String content, String commentId);

        void sendComment( CommentInfo info);
    }
}
