/*
 * Loads the current user's notices from NoticeRepository once in onCreate and shows them in a
 * vertical list with an empty-state view. It then marks that same list read. A click on a child
 * view of an item turns that notice's sender fields into a UserInfo handed to openUserFeed.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.database.NoticeRepository;
import com.zalleren.shortvideo.model.entity.NoticeInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.feed.adapter.NoticeAdapter;

import java.util.List;

/**
 * The notices stored on this device for the signed-in user (likes, comments, follows, payments),
 * newest first. Opening the screen marks them read; a tap on a sender's avatar opens their page.
 */
public class NoticeActivity extends BaseTitleActivity {

    private NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setMoreVisible(false);
        setTitleText("消息");

        NoticeRepository repository = NoticeRepository.getInstance(this);
        // Loaded in onCreate itself, keyed by the signed-in user's id; getCurrentUser has to
        // return a user here.
        List<NoticeInfo> notices = repository.loadNotices(AccountManager.getCurrentUser().user_id);
        adapter = new NoticeAdapter(notices);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fires for clicks on child views inside an item, not on the row as a whole; the adapter
        // parameter shadows the field, and position indexes its data.
        list.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeInfo notice = (NoticeInfo) adapter.getItem(position);
                // Only id, nickname and avatar are copied into the sender; the other UserInfo
                // fields keep their defaults.
                UserInfo sender = new UserInfo();
                sender.user_id = notice.senderUserId;
                sender.nickname = notice.senderNickName;
                sender.avatar = notice.senderAvatar;
                openUserFeed(sender);
            }
        });
        list.setAdapter(adapter);

        // Inflated with no parent, so the root gets no layout params from the XML; they are set
        // here to fill the list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无消息");
        adapter.setEmptyView(emptyView);

        // Runs last, after the adapter already holds the same List object it is given here.
        repository.markRead(notices, true);
    }
}
