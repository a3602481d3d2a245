/*
 * Hosts the user-centre tab, showing either a guest screen or a feed of the signed-in user's
 * moments in one container, and swaps between them as the account changes. refreshContent is the
 * only method that chooses and installs the child. It is reached from view creation, the
 * visibility and resume checks, the user-info request, and bus events for user, login and kick-off
 * changes. The cached userInfo is compared with AccountManager's current user to detect a switch
 * of account. Bus registration lasts from onViewCreated to onDestroyView, and the one in-flight
 * user-info request is kept in subscriptions.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.UserKickOffEvent;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.List;

import rx.Subscription;

public class MineFragment extends BaseFragment {

    /**
     * Created on the first non-guest refresh and reused afterwards, so its intent extras reflect
     * the user at that moment; later changes reach it through updateUserInfo.
     */
    private MomentFeedsFragment feedsFragment;

    private UnLoginFragment guestFragment;

    /**
     * Snapshot of the current user taken at the last refresh; a differing user_id in onResume or
     * setUserVisibleHint means the account changed.
     */
    private UserInfo userInfo;
    /**
     * Slot 0 holds the loadUserInfo request, so a new call can cancel the previous one and
     * onDestroyView can cancel whatever is pending.
     */
    private Subscription[] subscriptions = new Subscription[1];

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = AccountManager.getCurrentUser();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so bus events only trigger refreshes
        // while the view exists.
        BusProvider.getBus().register(this);
        refreshContent();
    }

    /**
     * 根据登录状态选择登陆用户信息界面和未登陆界面
     */
    private void refreshContent() {
        userInfo = AccountManager.getCurrentUser();
        // This class's onEvent ignores code 10012, so announcing a refresh does not loop back into
        // refreshContent.
        BusProvider.getBus().post(new LoginStateEvent(10012));
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (userInfo.isGuest()) {
            if (guestFragment == null) {
                guestFragment = new UnLoginFragment();
            }
            // Replaces only when the first child is not already this instance, which avoids a
            // needless transaction. commitAllowingStateLoss lets the swap run even after state was
            // saved, but that swap is then not recorded in the saved state.
            if (fragments == null || fragments.size() == 0 || fragments.get(0) != guestFragment) {
                transaction.replace(R.id.container, guestFragment).commitAllowingStateLoss();
            }
        } else {
            if (feedsFragment == null) {
                final Intent intent = new Intent();
                intent.putExtra("nickname", userInfo.nickname);
                intent.putExtra("avatar", userInfo.avatar);
                intent.putExtra("role_id", userInfo.role_id);
                intent.putExtra("banner", userInfo.banner);
                intent.putExtra("user_no", userInfo.user_no);
                intent.putExtra("user_id", userInfo.user_id);
                intent.putExtra("page_id", 80000005);
                feedsFragment = MomentFeedsFragment.newInstanceWithIntent(80000005, "个人中心", intent);
            }
            // Called on every refresh, so a feed that is already shown picks up edited profile
            // data.
            feedsFragment.updateUserInfo(userInfo);
            if (fragments == null || fragments.size() == 0 || fragments.get(0) != feedsFragment) {
                transaction.replace(R.id.container, feedsFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_user;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxTransformers.unsubscribeAll(subscriptions);
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!AccountManager.isGuest()) loadUserInfo();
            EventLogger.onPageStart("我的");
            // A login or logout made elsewhere shows up as a changed user_id when the tab becomes
            // visible, which triggers a rebuild.
            if (!TextUtils.equals(AccountManager.getCurrentUser().user_id, userInfo.user_id)) {
                BusProvider.getBus().post(new LoginStateEvent(10000));
                refreshContent();
            }
        } else {
            EventLogger.onPageEnd("我的");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing only while the tab is the visible one, which matches the start
        // logged in setUserVisibleHint.
        if (getUserVisibleHint()) {
            EventLogger.onPageEnd("我的");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (!TextUtils.equals(AccountManager.getCurrentUser().user_id, userInfo.user_id)) {
                BusProvider.getBus().post(new LoginStateEvent(10000));
                refreshContent();
            }
        }
    }

    public void loadUserInfo() {
        RxTransformers.unsubscribe(subscriptions[0]);
        // Whatever the reply, refreshContent runs afterwards, so the container matches the account
        // state.
        subscriptions[0] = ApiProvider.getUserApi()
                .getUserInfo()
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResult(Messages.USER_OBJ response, int code) {
                        if (response != null && response.data != null && response.data.result != null) {
                            // The fetched profile keeps the locally held userType, user_id and
                            // credential; only its other fields come from the server before the
                            // user is saved.
                            response.data.result.userType = AccountManager.getCurrentUser().userType;
                            response.data.result.user_id = AccountManager.getCurrentUser().user_id;
                            response.data.result.credential = AccountManager.getCurrentUser().credential;
                            AccountManager.updateUser(response.data.result);
                        } else if (response != null && response.code == 10000 && response.data != null) {
                            AccountManager.logout();
                        }
                        refreshContent();
                    }
                });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserStateEvent event) {
        refreshContent();
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEvent(LoginStateEvent event) {
        // Only codes 10000 and 10009 rebuild the content; every other code is ignored.
        switch (event.code) {
            case 10000:
            case 10009:
                refreshContent();
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(UserKickOffEvent event) {
        refreshContent();
    }

}
