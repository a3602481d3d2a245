/*
 * Shows the messages tab. Signed-in users see a child conversation list fragment from the Rong IM
 * kit, while guests see an empty frame with a login button. The fragment registers on the shared
 * event bus in onCreate and unregisters in onDestroy. In between, a login event rebuilds the list,
 * and a logout or kick-off event hides it. setupConversationList runs when the view is created and
 * again on each login event, and each run makes a new list fragment that replaces the one in the
 * container.
 */
package com.zalleren.shortvideo.im.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.UserKickOffEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment2;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MessageFragment extends BaseFragment2 {

    /**
     * Filled in by MessageFragment_ViewBinding; this is the empty-state layout shown to guests and
     * after logout or kick-off.
     */
    @BindView(R.id.msg_empty)
    ViewGroup mFrameEmpty;

    /**
     * The newest list made by setupConversationList; it stays null until the view has been created
     * once, which showEmptyState checks.
     */
    private ConversationListFragment conversationFragment;

    public MessageFragment() {
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This pairs with unregister in onDestroy, so the Subscribe methods below get events for
        // the fragment's whole life, even while its view is gone.
        BusProvider.getBus().register(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackVisible(false);
        setMenuVisible(false);
        setTitle(getString(R.string.msg));
        setupConversationList();
    }

    private void setupConversationList() {
        conversationFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话是否聚合显示
                .build();
        conversationFragment.setUri(uri);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment was in msg_container, so calling this again on each
        // login leaves one list instead of stacking them.
        transaction.replace(R.id.msg_container, conversationFragment);
        // Guests still get the list added, but it is hidden and the empty frame is shown; for
        // signed-in users the frame is taken out of the layout.
        if (AccountManager.isGuest()) {
            transaction.hide(conversationFragment);
            mFrameEmpty.setVisibility(View.VISIBLE);
        } else {
            mFrameEmpty.setVisibility(View.GONE);
        }
        // commitAllowingStateLoss lets this run after the host has saved its state, for example
        // when a login event arrives in the background; the change is then lost on restore instead
        // of throwing.
        transaction.commitAllowingStateLoss();
    }

    @OnClick(R.id.tv_login)
    public void login() {
        // Request code 106 marks this login launch when its result comes back.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tab visibility drives page analytics under one page name: becoming visible starts the
        // page and leaving ends it.
        if (isVisibleToUser) {
            EventLogger.onPageStart("消息");
        } else {
            EventLogger.onPageEnd("消息");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page only while it is visible, matching the start in setUserVisibleHint; a
        // hidden tab already logged its end there.
        if (getUserVisibleHint()) {
            EventLogger.onPageEnd("消息");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogSuccess(LoginStateEvent event) {
        // 10002: logged in, 10000: logged out
        if (event.code == 10002) {
            setupConversationList();
        } else if (event.code == 10000) {
            showEmptyState();
        }
    }

    /**
     * This hides the list through the child fragment manager, the same one setupConversationList
     * added it through.
     */
    private void showEmptyState() {
        // Skips the hide when setupConversationList has not run yet, and only the empty frame is
        // shown.
        if (conversationFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .hide(conversationFragment)
                    .commitAllowingStateLoss();
        }
        mFrameEmpty.setVisibility(View.VISIBLE);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(UserKickOffEvent event) {
        // A kick-off gets the same handling as a logout event.
        showEmptyState();
    }
}
