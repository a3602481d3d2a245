/*
 * Shows a user's profile in a fragment. The UserInfo travels as the "user" parcelable: onCreate
 * reads it, onViewCreated renders it through updateViews, and onSaveInstanceState writes it back
 * under the same key. updateViews fills the bound views and hides the birth, city, sign, industry
 * and character groups when their data is missing. Tapping the rating group opens RatingActivity
 * for that user.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.StringUtils;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.usercenter.views.RatingActivity;

import java.util.Calendar;

public class UserInfoFragment extends BaseFragment implements UserInfoHost {
    /**
     * Must be non-null by the time onViewCreated runs, because updateViews reads it without a
     * check.
     */
    private UserInfo userInfo;
    @BindView(R.id.frame_character)
    View mCharacter;
    @BindView(R.id.group_birth)
    View mBirth;
    @BindView(R.id.frame_industry)
    View mIndustry;
    @BindView(R.id.group_city)
    View mCity;
    @BindView(R.id.group_sign)
    View mSign;
    @BindView(R.id.call_ratio)
    TextView mTvCallRatio;
    @BindView(R.id.call_time)
    TextView mTvCallTime;
    @BindView(R.id.call_price)
    TextView mTvPrice;
    @BindView(R.id.user_no)
    TextView mTvId;
    @BindView(R.id.birth)
    TextView mTvBirth;
    @BindView(R.id.city)
    TextView mTvCity;
    @BindView(R.id.industry)
    TextView mTvIndustry;
    @BindView(R.id.sign)
    TextView mTvSign;
    @BindView(R.id.character)
    TextView mTvCharacter;
    @BindView(R.id.rating)
    RatingBar mRatingBar;
    private LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userInfo = savedInstanceState.getParcelable("user");
        }
        // Read after the saved state, so when both the arguments and the saved bundle carry
        // "user", the arguments' value wins.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = arguments.getParcelable("user");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = LayoutInflater.from(getContext());
        updateViews();
    }

    private void updateViews() {
        mTvId.setText(userInfo.user_no);
        // A birthday of zero or less counts as unset and hides the birth group; otherwise it is
        // epoch milliseconds for Calendar.
        if (userInfo.birthday > 0) {
            mBirth.setVisibility(View.VISIBLE);
            // The current year must be read before setTimeInMillis moves this same Calendar to the
            // birthday. The age is a plain year difference, so a birth year ten before the current
            // one shows 10 even if the birthday has not yet come.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(userInfo.birthday);
            int birthYear = calendar.get(Calendar.YEAR);
            mTvBirth.setText((year - birthYear) + "/" + StringUtils.getZodiacSign(userInfo.birthday));
        } else {
            mBirth.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userInfo.area)) {
            mCity.setVisibility(View.GONE);
        } else {
            mCity.setVisibility(View.VISIBLE);
            mTvCity.setText(userInfo.area);
        }
        if (TextUtils.isEmpty(userInfo.remark)) {
            mSign.setVisibility(View.GONE);
        } else {
            mSign.setVisibility(View.VISIBLE);
            mTvSign.setText(userInfo.remark);
        }
        mRatingBar.setRating(userInfo.star);
        if (userInfo.labels != null) {
            if (userInfo.labels.industry != null && userInfo.labels.industry.size() > 0) {
                mIndustry.setVisibility(View.VISIBLE);
                // Only the first industry label is shown, and any further entries are ignored.
                mTvIndustry.setText(userInfo.labels.industry.get(0));
            } else {
                mIndustry.setVisibility(View.GONE);
            }
            if (userInfo.labels.character != null && userInfo.labels.character.size() > 0) {
                mCharacter.setVisibility(View.VISIBLE);
                // Joins all character labels with "/" and leaves no trailing separator, so [calm,
                // funny, kind] becomes calm/funny/kind.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < userInfo.labels.character.size(); i++) {
                    sb.append(userInfo.labels.character.get(i));
                    if (i != userInfo.labels.character.size() - 1) {
                        sb.append("/");
                    }
                }
                mTvCharacter.setText(sb.toString());
            } else {
                mCharacter.setVisibility(View.GONE);
            }
        } else {
            mCharacter.setVisibility(View.GONE);
            mIndustry.setVisibility(View.GONE);
        }
        // Set stats
        if (userInfo.live != null) {
            // When live is null, the three stats views keep the layout's text. The fee is stored
            // in hundredths, so 1250 reaches the fee_standard format as 12.5.
            mTvPrice.setText(getString(R.string.fee_standard, userInfo.live.fee_standard / 100f));
            // The ratio is lives times 100 over refuses plus answers, computed in float and
            // truncated by the int cast. For example, lives 8, refuses 2 and answers 8 give 80,
            // followed by the answer count in parentheses.
            mTvCallRatio.setText("\u63a5\u542c\u7387\uff1a" + (int) (userInfo.live.lives * 100.0F / (userInfo.live.refuses + userInfo.live.answers)) + "%(" + userInfo.live.answers + "\u6b21)");
            mTvCallTime.setText("\u7d2f\u8ba1\u65f6\u957f\uff1a" + TimeUtils.formatHms(userInfo.live.durations));
        }

    }

    @OnClick(R.id.group_rating)
    public void onClick(View view) {
        // The switch keys on the view id because this single method is the click target the
        // binding class wires to group_rating.
        switch (view.getId()) {
            case R.id.group_rating:
                startActivity(new Intent(getContext(), RatingActivity.class)
                        .putExtra("user_id", userInfo.user_id));
                break;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when userInfo is null, so a later restore leaves the field null unless the
        // arguments supply it.
        if (userInfo != null) {
            outState.putParcelable("user", userInfo);
        }
    }
}
