/*
 * Shows the user's call settings, verification state and pending-order count, and lets the user
 * switch availability for calls. onCreate takes the UserInfo from the "user" argument or from
 * saved state, and updateViews renders it once the views are bound. Guests get fixed placeholder
 * text instead. Taps on the menu entries open other screens, and guests are sent to login for the
 * account-related ones. Toggling the call switch sends the new live state to the server. On
 * success that state is written into the current account and a LoginStateEvent is posted; on
 * failure the switch is flipped back, and switchInitialized makes that flip skip the request.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.appoint.view.AppointOrderListActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.homepage.UserInfoHost;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;

import rx.Subscription;

public class UserProfileFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, UserInfoHost {


    @BindView(R.id.call_switch)
    SwitchCompat mCallSwitch;
    @BindView(R.id.call_ratio)
    TextView mTvCallRatio;
    @BindView(R.id.call_time)
    TextView mTvCallTime;
    @BindView(R.id.call_price)
    TextView mTvPrice;
    @BindView(R.id.verify_state)
    TextView mTvVerifyState;
    @BindView(R.id.order_red_point)
    TextView mOrderRedPoint;

    private UserInfo userInfo;
    /**
     * Starts true so the first user toggle sends a request. It is set false only just before a
     * failed request's revert, and the callback that revert causes sets it back to true.
     */
    private boolean switchInitialized = true;
    /**
     * A single slot for the pending live-state request, so each new toggle first unsubscribes the
     * previous one.
     */
    private Subscription[] disposables = new Subscription[1];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userInfo = savedInstanceState.getParcelable("user");
        }
        // Arguments are read after saved state, so when both carry "user" the argument's copy
        // wins.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = bundle.getParcelable("user");
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first state set matches checked and the second unchecked, each getting its own track
        // color; the thumb uses one color in both states.
        mCallSwitch.setTrackTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}}, new int[]{0xFF9B7DFF, 0xFF979797}));
        mCallSwitch.setThumbTintList(ColorStateList.valueOf(0xFFFFFFFF));

        // userInfo must be non-null by now, because updateViews dereferences it straight away.
        updateViews();
    }

    private void updateViews() {
        // Guests get a fixed price and bare labels, and the switch is unchecked with its listener
        // removed so no request is sent. The method then returns before the live, role and order
        // handling.
        if (userInfo.isGuest()) {
            mTvPrice.setText("2.00/分钟");
            mTvCallRatio.setText("接听率：");
            mTvCallTime.setText("累计时长：");
            mCallSwitch.setOnCheckedChangeListener(null);
            mCallSwitch.setChecked(false);

            mTvVerifyState.setText(R.string.user_unverify);
            mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
            mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);

            mOrderRedPoint.setVisibility(View.GONE);
            return;
        }

        // Without live data the price, rate, time and switch keep whatever they showed before.
        if (userInfo.live != null) {
            // fee_standard is divided by 100 into a float for the format string, e.g. 250 becomes
            // 2.5.
            mTvPrice.setText(getString(R.string.fee_standard, userInfo.live.fee_standard / 100f));
            // The rate is lives*100/(refuses+answers), cut to an int. For example, lives 3,
            // refuses 1 and answers 3 give 300/4 = 75, shown as "75%(3次)".
            mTvCallRatio.setText("接听率：" + ((int) (userInfo.live.lives * 100f / (userInfo.live.refuses + userInfo.live.answers)) + "%(" + userInfo.live.answers + "次)"));
            mTvCallTime.setText("累计时长：" + TimeUtils.formatHms(userInfo.live.durations));
            // The listener is detached while the checked state is set, so this programmatic change
            // sends no request; it is reattached afterwards.
            mCallSwitch.setOnCheckedChangeListener(null);
            // A live_status of 0 or 1 shows as on and any other value as off. This matches
            // onCheckedChanged, which writes 0 for on and 2 for off.
            mCallSwitch.setChecked(userInfo.live.live_status >= 0 && userInfo.live.live_status < 2);
            mCallSwitch.setOnCheckedChangeListener(this);
        }

        // role_id -1 shows the verifying text, 0 and -2 show unverified, and every other value
        // shows verified. VerifyActivity sets -1 on the current account when its last step
        // completes.
        if (userInfo.role_id == -1) {
            mTvVerifyState.setText(R.string.user_verifying);
            mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
            mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);
        } else if (userInfo.role_id == 0 || userInfo.role_id == -2) {
            mTvVerifyState.setText(R.string.user_unverify);
            mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
            mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);
        } else {
            mTvVerifyState.setText(R.string.verified);
            mTvVerifyState.setTextColor(getResources().getColor(R.color.verified));
            mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip, 0, 0, 0);
        }

        // The badge appears only for a positive count and shows that number.
        if (userInfo.during_orders > 0) {
            mOrderRedPoint.setVisibility(View.VISIBLE);
            mOrderRedPoint.setText(String.valueOf(userInfo.during_orders));
        } else mOrderRedPoint.setVisibility(View.GONE);

    }

    /**
     * One handler serves all six entries and tells them apart by view id. Account, verify, orders
     * and invite send guests to login first; recommend and settings open for anyone.
     */
    @OnClick({R.id.verify, R.id.account, R.id.orders, R.id.invite, R.id.recommend, R.id.settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account:
                if (AccountManager.isGuest()) toLogin();
                else startActivity(new Intent(getContext(), AccountActivity.class));
                break;
            case R.id.verify:
                if (AccountManager.isGuest()) toLogin();
                else startActivityForResult(new Intent(getContext(), VerifyActivity.class), 111);
                break;
            case R.id.orders:
                if (AccountManager.isGuest()) toLogin();
                else startActivity(new Intent(getContext(), AppointOrderListActivity.class));
                break;
            case R.id.invite:
                if (AccountManager.isGuest()) toLogin();
                else startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            case R.id.recommend:
                // Opens the promotion page in the embedded web screen with sharing turned on.
                startActivity(new Intent(getContext(), WebEmbedActivity.class)
                        .putExtra("video_url", "http://www.promo.example/promotion/promotion_app.html?hide=true")
                        .putExtra("show_share", true));
                break;
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when present; onCreate reads it back from the same "user" key.
        if (userInfo != null) {
            outState.putParcelable("user", userInfo);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A failed request clears the flag so that its revert is skipped
        if (!switchInitialized) {
            switchInitialized = true;
            return;
        }
        // The loading indicator stays up until the response callback hides it.
        showLoading(true, "请稍后...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Checked maps to state 0 and unchecked to 2, the same values updateViews reads from
        // live_status.
        final int liveStatus = isChecked ? 0 : 2;
        params.put("state", liveStatus);
        // Cancels any earlier request still in flight before starting a new one.
        RxTransformers.unsubscribe(disposables[0]);
        disposables[0] = ApiProvider.getUserApi().updateLiveState(params)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int pos) {
                        showLoading(false, "");
                        // A null response, missing data or any result other than true counts as
                        // failure.
                        if (data == null || data.data == null || data.data.result == null
                                || !data.data.result) {
                            // The flag is cleared before setChecked, so the listener call caused
                            // by the revert is swallowed instead of sending another request.
                            switchInitialized = false;
                            mCallSwitch.setChecked(!isChecked);
                            return;
                        }
                        // On success the shared current account takes the new status, and other
                        // subscribers are told through the bus with code 10007.
                        AccountManager.getCurrentUser().live.live_status = liveStatus;
                        BusProvider.getBus().post(new LoginStateEvent(10007));
                    }
                });
    }
}
