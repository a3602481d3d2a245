/*
 * Closes UserPageMenuDialog's sheet on cancel; show() sets the field before it creates the button.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class UserPageCancelListener implements View.OnClickListener {

    private final UserPageMenuDialog owner;

    private UserPageCancelListener(UserPageMenuDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dialog.dismiss();
    }

    public static View.OnClickListener create(UserPageMenuDialog owner) {
        return new UserPageCancelListener(owner);
    }
}
