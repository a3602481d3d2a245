package com.zalleren.shortvideo.im.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.pay.TipActivity;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * A private chat with one user: answers the chat kit's rong://{package}/conversation/private
 * link, hosts its conversation fragment under the title bar, and opens the chat's settings and
 * the tip screen for its user.
 */
public class ConversationActivity extends BaseTitleActivity {

    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Uri uri = getIntent().getData();
        // Without link data, both targetId and title stay null and the title bar gets no text.
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        String title = uri == null ? null : uri.getQueryParameter("title");
        // When the link has no title, the name comes from the chat kit's user cache. The id itself
        // is used when that user is not cached.
        if (TextUtils.isEmpty(title) && targetId != null) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
            title = info == null ? targetId : info.getName();
        }
        setTitleText(title);
        setMoreText(getString(R.string.chat_settings));
        findViewById(R.id.toolbar_tv_more).setOnClickListener(v -> startActivity(
                new Intent(this, ChatSettingsActivity.class).putExtra("targetId", targetId)));
        // A tip ends in a red-packet message of this chat (TipActivity sends it to user_id).
        String nickname = title;
        // The tip screen is given the same name the title bar shows.
        findViewById(R.id.tip).setOnClickListener(v -> startActivity(new Intent(this, TipActivity.class)
                .putExtra("user_id", targetId).putExtra("nickname", nickname)));
    }

    /**
     * This is null when the screen was opened without a link or without a targetId.
     */
    public String getTargetId() {
        return targetId;
    }
}
