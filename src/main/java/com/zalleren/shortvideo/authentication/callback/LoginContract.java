/*
 * Pairs a login view, which shows loading with a message or an error, with a presenter that logs
 * in by mobile and password and can cancel its requests.
 */
package com.zalleren.shortvideo.authentication.callback;

import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

public interface LoginContract {

    interface View2 extends BaseView<Presenter> {

        void setLoading(boolean value, String message);

        void showError(String error);
    }

    interface Presenter extends Refreshable {

        void cancelRequests();

        void login(String mobile, String password);
    }

}
