/*
 * Pairs an account presenter, which queries account data by a type string and reports messages and
 * loading state, with a refreshable view that shows or hides a loading indicator.
 */
package com.zalleren.shortvideo.ui.usercenter.contract;

import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

public interface AccountContract {
    interface AccountPresenter extends BaseView<AccountView> {

        void queryAccount(String type);

        void showMessage(String message, int type);

        void setLoading(boolean loading, String type);
    }

    interface AccountView extends Refreshable {
        void showLoading();

        void hideLoading();
    }
}
