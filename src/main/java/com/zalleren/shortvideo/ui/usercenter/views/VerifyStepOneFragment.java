/*
 * Shows the signed-in user's profile as the first step of a verification flow and decides whether
 * the user may move on. Each time the fragment resumes it rereads AccountManager.getCurrentUser()
 * and fills the bound views. Edits made in UserInfoActivity or ChangeNicknameActivity, which the
 * row clicks open, therefore appear on return. Submit checks that avatar, area, birthday,
 * character labels and industry labels are all present. Only when every check passes does it post
 * an ImageListEvent built with 2 on the shared bus, for whatever subscribes to it.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.StringUtils;
import com.teldalin.astraealib.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.ImageListEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.teldalin.astraealib.util.BusProvider;

public class VerifyStepOneFragment extends BaseFragment {
    @BindView(R.id.avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.nickname)
    TextView mTvNickname;
    @BindView(R.id.birth)
    TextView mTvBirth;
    @BindView(R.id.city)
    TextView mTvArea;
    @BindView(R.id.mobile)
    TextView mTvMobile;
    @BindView(R.id.gender)
    TextView mTvGender;
    @BindView(R.id.industry)
    TextView mTvIndustry;
    @BindView(R.id.character)
    TextView mTvCharacter;

    public static VerifyStepOneFragment newInstance() {
        return new VerifyStepOneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_one;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in onViewCreated picks up profile changes made in the
        // activities opened from onClick.
        updateViews();
    }

    @Override
    public void refresh() {

    }

    private void updateViews() {
        // Assumes a current user exists; a null user would throw on the first field access below.
        UserInfo user = AccountManager.getCurrentUser();
        ImageLoader.loadImage(mSdvAvatar, ImageLoader.appendMsSuffix(user.avatar));
        mTvNickname.setText(user.nickname);
        // Shown as the whole-year age, a slash, then the sign StringUtils derives from the same
        // birthday timestamp.
        mTvBirth.setText(calcAge(user.birthday) + "/" + StringUtils.getZodiacSign(user.birthday));
        // Only the value 2 maps to 女 (female); every other value, including 0, shows 男 (male).
        mTvGender.setText(user.gender == 2 ? "女" : "男");
        mTvMobile.setText(StringUtils.maskPhoneNumberShort(user.mobile));
        mTvArea.setText(user.area);
        // Only the first industry label is shown; when there are none the view keeps whatever text
        // it already had.
        if (user.labels != null && user.labels.industry != null && user.labels.industry.size() > 0) {
            mTvIndustry.setText(user.labels.industry.get(0));
        }
        // Character labels are joined with "/" and no trailing separator, e.g. [a, b, c] becomes
        // "a/b/c"; a single label shows alone.
        if (user.labels != null && user.labels.character != null && user.labels.character.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < user.labels.character.size(); i++) {
                sb.append(user.labels.character.get(i));
                if (i != user.labels.character.size() - 1) {
                    sb.append("/");
                }
            }
            mTvCharacter.setText(sb.toString());
        }
    }

    /**
     * Every profile row except nickname opens the general UserInfoActivity; nickname has its own
     * editor. The mobile row has no click binding here.
     */
    @OnClick({R.id.group_avatar, R.id.group_nickname, R.id.group_birth, R.id.group_industry, R.id.group_character, R.id.group_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_avatar:
            case R.id.group_birth:
            case R.id.group_character:
            case R.id.group_city:
            case R.id.group_industry:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.group_nickname:
                startActivity(new Intent(getContext(), ChangeNicknameActivity.class));
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first gap, so the user hears about one missing
     * item at a time: avatar, area, birthday, character, then industry.
     */
    @OnClick(R.id.tv_submit)
    public void onClickSubmit() {
        UserInfo user = AccountManager.getCurrentUser();
        if (TextUtils.isEmpty(user.avatar)) {
            ToastUtils.showToast(getContext(), "请补充头像", 0);
            return;
        } else if (TextUtils.isEmpty(user.area)) {
            ToastUtils.showToast(getContext(), "请补充所在地", 0);
            return;
        } else if (user.birthday == 0) {
            ToastUtils.showToast(getContext(), "请补充生日", 0);
            return;
        } else if (user.labels == null || user.labels.character == null || user.labels.character.size() == 0) {
            ToastUtils.showToast(getContext(), "请补充气质", 0);
            return;
        } else if (user.labels == null || user.labels.industry == null ||
                user.labels.industry.size() == 0) {
            ToastUtils.showToast(getContext(), "请补充职业", 0);
            return;
        }
        // Reached only when every check passed; moving to the next step is left to whoever
        // subscribes to ImageListEvent on the bus.
        ImageListEvent event = new ImageListEvent(2);
        BusProvider.getBus().post(event);
    }

    /**
     * Returns whole years between the birth timestamp and the server-adjusted current time,
     * truncated toward zero. A year is a flat 365 days and leap days are not counted, so a
     * difference of 9,125 days (25 × 365) yields exactly 25.
     */
    private int calcAge(long birthTimestamp) {
        // Adding the offset from RetrofitClient aligns the local clock with the server's, so the
        // age is measured against server time.
        long currentTimestamp = System.currentTimeMillis() + RetrofitClient.getServerTimeOffset();
        // The L on 1000 makes the last multiply long, because 31,536,000 × 1000 = 31,536,000,000
        // would overflow int. Birth timestamps are therefore expected in milliseconds.
        return (int) ((currentTimestamp - birthTimestamp) / (60 * 60 * 24 * 365 * 1000L));
    }
}
