/*
 * Pairs a profile-edit presenter, which can reset, submit, report messages and toggle loading,
 * with a refreshable view that shows an error or a success message.
 */
package com.zalleren.shortvideo.ui.usercenter.contract;

import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

public interface ProfileEditContract {

    interface ProfileEditPresenter extends BaseView<ProfileEditView> {
        void showMessage(String message, int state);

        void reset();

        void submit();

        void setLoading(boolean loading);

    }

    interface ProfileEditView extends Refreshable {

        void showError(String message);

        void showSuccess(String message);

    }

}
