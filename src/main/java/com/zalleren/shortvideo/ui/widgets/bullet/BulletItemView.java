/*
 * Holds the inflated layout for one gift bullet and fills it from a BulletInfo: the recipient's
 * avatar, nickname and gift image, plus a line with the gift's price and name. BulletOverlay's
 * pool reuses instances and calls bind(null) before keeping one, so a kept view still shows its
 * old content, but tapping it opens nothing. The touch listener on the root stores the press time
 * and raw y in touchDownTime and lastY and calls openUserFeed on a short tap.
 */
package com.zalleren.shortvideo.ui.widgets.bullet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.BulletInfo;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;

import java.util.Locale;

public class BulletItemView {

    private final View root;
    /**
     * In practice this is the overlay, so dragging a bullet moves the overlay window.
     */
    final MoveListener listener;
    long touchDownTime;
    int lastY;
    private BulletInfo info;
    private final TextView nicknameView;
    private final SimpleDraweeView avatarView;
    private final SimpleDraweeView giftView;
    private final TextView descView;

    BulletItemView(LayoutInflater inflater, MoveListener listener) {
        Logger.logDebugForClass(getClass(), "new BulletItemView");
        this.listener = listener;
        root = inflater.inflate(R.layout.bullet, null);
        nicknameView = (TextView) root.findViewById(R.id.nickname);
        descView = (TextView) root.findViewById(R.id.desc);
        avatarView = (SimpleDraweeView) root.findViewById(R.id.avatar);
        giftView = (SimpleDraweeView) root.findViewById(R.id.gift);
        root.setOnTouchListener(BulletItemTouchListener.create(this));
    }

    public void bind(BulletInfo info) {
        this.info = info;
        // A null info clears only the stored data; the views keep their old content until the next
        // bind.
        if (info != null) {
            ImageLoader.loadImage(avatarView, ImageLoader.resolveImageUrl(this.info.attach.desUser.avatar));
            ImageLoader.loadImage(giftView, this.info.attach.gift.hrefTip);
            nicknameView.setText(this.info.attach.desUser.nickname);
            descView.setText(String.format(
                    Locale.getDefault(), "一个价值%d豆的%s", this.info.attach.gift.price, this.info.attach.gift.gift));
        }
    }

    public View getView() {
        return root;
    }

    void openUserFeed(View v) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent(v.getContext(), UserFeedActivity.class);
        intent.putExtra("nickname", info.attach.desUser.nickname);
        intent.putExtra("avatar", info.attach.desUser.avatar);
        intent.putExtra("role_id", info.attach.desUser.role_id);
        intent.putExtra("banner", info.attach.desUser.banner);
        intent.putExtra("user_no", info.attach.desUser.user_no);
        intent.putExtra("user_id", info.attach.desUser.user_id);
        // The page id depends on whether the bullet's user is the signed-in user.
        intent.putExtra("page_id", TextUtils.equals(
                info.attach.desUser.user_id, AccountManager.getCurrentUser().user_id)? 80000005: 80000004);
        // The context may be the application context, which needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(v.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        v.getContext().startActivity(intent);
    }

    interface MoveListener {

        void onMove(int y);

    }

}
