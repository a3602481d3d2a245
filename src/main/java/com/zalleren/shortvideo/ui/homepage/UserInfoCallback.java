/*
 * Handles the profile reply requested by UserFeedActivity.loadUserInfo by writing the loaded user
 * back into the activity. A reply with a result is pushed to feedsFragment and replaces userInfo.
 * It also creates the skills dialog if none exists yet and the user has skills, and sets the
 * follow labels from follow_status. A reply without a result changes nothing, and a null reply
 * shows the generic server error.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.content.Intent;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;

import java.util.ArrayList;

class UserInfoCallback extends ItemCallback<Messages.USER_OBJ> {

    final UserFeedActivity userFeedActivity;

    UserInfoCallback(UserFeedActivity activity) {
         super();
        userFeedActivity = activity;
     }

    @Override
    public void onResult(Messages.USER_OBJ data, int code) {
        if (data != null) {
            if (data.data != null && data.data.result != null) {
                userFeedActivity.feedsFragment.updateUserInfo(data.data.result);
                userFeedActivity.userInfo = data.data.result;
                if (userFeedActivity.skillsDialog == null && userFeedActivity.userInfo.skills != null && userFeedActivity.userInfo.skills.size() > 0) {
                    userFeedActivity.skillsDialog = new AppointTypeDialog(userFeedActivity,
                            userFeedActivity.userInfo.skills, type -> {
                                if (AccountManager.isGuest()) {
                                    userFeedActivity.toLogin();
                                } else {
                                    Intent intent = new Intent(userFeedActivity, AppointActivity.class);
                                    intent.putParcelableArrayListExtra("skill",
                                            (ArrayList) userFeedActivity.userInfo.skills);
                                    intent.putExtra("index", userFeedActivity.userInfo.skills.indexOf(type));
                                    intent.putExtra("user", userFeedActivity.userInfo);
                                    userFeedActivity.startActivity(intent);
                                }
                            });
                }
                userFeedActivity.mBtnFollow.setText(userFeedActivity.userInfo.follow_status == 1 ? "取消关注" : "关注");
                // The sheet label is updated only for pageId 80000004; for any other value only
                // the button changes here.
                if (userFeedActivity.pageId == 80000004){
                    userFeedActivity.actionSheet.setFollowText(userFeedActivity.userInfo.follow_status == 1 ? "取消关注" : "关注");
                }
            }

        } else {
            userFeedActivity.showMessage(userFeedActivity.getString(R.string.server_error_msg), 0);
        }

    }
}
