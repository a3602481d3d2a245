/*
 * Connects each BindView field of a UserInfoFragment to a view found in a source view, and routes
 * clicks on group_rating to the fragment's onClick. The constructor fills the fields and keeps
 * ratingView so that unbind can later detach its listener. unbind then nulls all of them and can
 * succeed only once per instance.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can clear the fragment's fields; it becomes null after unbind, which is
     * how a second unbind is detected.
     */
    private UserInfoFragment target;

    private View ratingView;

    @UiThread
    public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source, and the AsType variant also fails
        // when the view is not of the given class. The quoted string names the field in that
        // error.
        target.mTvCallRatio = Utils.findRequiredViewAsType(source, R.id.call_ratio, "field 'mTvCallRatio'", TextView.class);
        target.mTvCallTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'mTvCallTime'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.call_price, "field 'mTvPrice'", TextView.class);
        target.mTvId = Utils.findRequiredViewAsType(source, R.id.user_no, "field 'mTvId'", TextView.class);
        target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'mTvBirth'", TextView.class);
        target.mTvCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mTvCity'", TextView.class);
        target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'mTvIndustry'", TextView.class);
        target.mTvSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mTvSign'", TextView.class);
        target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.character, "field 'mTvCharacter'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRatingBar'", RatingBar.class);
        target.mIndustry = Utils.findRequiredView(source, R.id.frame_industry, "field 'mIndustry'");
        target.mCharacter = Utils.findRequiredView(source, R.id.frame_character, "field 'mCharacter'");
        target.mBirth = Utils.findRequiredView(source, R.id.group_birth, "field 'mBirth'");
        target.mCity = Utils.findRequiredView(source, R.id.group_city, "field 'mCity'");
        target.mSign = Utils.findRequiredView(source, R.id.group_sign, "field 'mSign'");
        ratingView = Utils.findRequiredView(source, R.id.group_rating, "method 'onClick'");
        // The debouncing listener ignores clicks that follow too quickly after one it has
        // accepted, so rapid taps do not run onClick repeatedly.
        ratingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field before clearing views makes a repeat call fail
        // with IllegalStateException instead of touching the fragment again.
        UserInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvCallRatio = null;
        target.mTvCallTime = null;
        target.mTvPrice = null;
        target.mTvId = null;
        target.mTvBirth = null;
        target.mTvCity = null;
        target.mTvIndustry = null;
        target.mTvSign = null;
        target.mTvCharacter = null;
        target.mRatingBar = null;
        target.mIndustry = null;
        target.mCharacter = null;
        target.mBirth = null;
        target.mCity = null;
        target.mSign = null;

        // Removing the listener before dropping the reference stops the view from keeping the
        // fragment reachable through the anonymous listener.
        ratingView.setOnClickListener(null);
        ratingView = null;
    }
}
