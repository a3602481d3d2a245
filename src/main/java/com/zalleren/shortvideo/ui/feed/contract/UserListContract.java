/*
 * Pairs a user list view with a presenter that loads users for a given relation value, with
 * attachView connecting the two. The view supplies the user whose list is shown and receives the
 * results as well as the empty, loading, error and toast states.
 */
package com.zalleren.shortvideo.ui.feed.contract;

import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.util.List;

public interface UserListContract
{
    interface UserListView extends BaseView<UserListPresenter>
    {
        UserInfo getUser();

        void showToast(String msg,int type);
        void showEmpty(boolean show);

        void showLoading(boolean show);

        void showError(boolean network, String text);

        void showUsers(boolean refresh, List<UserInfo> data);
    }

    interface UserListPresenter extends Refreshable
    {
        void attachView(UserListView view);

        /**
         * relation is a plain int, and its values are not defined in this contract.
         */
        void loadUsers(boolean refresh, int relation);
    }
}
