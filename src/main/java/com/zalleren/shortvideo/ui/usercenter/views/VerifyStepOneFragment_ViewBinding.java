/*
 * Connects VerifyStepOneFragment to its inflated layout. The constructor looks up each required
 * view, stores eight of them in the fragment's fields and attaches debounced click listeners that
 * forward to onClick or onClickSubmit. It also keeps its own reference to each of the seven
 * clickable views. unbind uses those references to detach the listeners and nulls both them and
 * the fragment's fields, after which the binding cannot be used again.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

public class VerifyStepOneFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private VerifyStepOneFragment target;

  /**
   * view131 through view151 hold the seven clickable views in binding order, so unbind can remove
   * their listeners without looking them up again.
   */
  private View view131;

  private View view136;

  private View view143;

  private View view137;

  private View view141;

  private View view146;

  private View view151;

  @UiThread
  public VerifyStepOneFragment_ViewBinding(final VerifyStepOneFragment target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the view is absent or of the
    // wrong type.
    target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mTvNickname'", TextView.class);
    target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'mTvBirth'", TextView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.city, "field 'mTvArea'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mTvMobile'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mTvGender'", TextView.class);
    target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'mTvIndustry'", TextView.class);
    target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.character, "field 'mTvCharacter'", TextView.class);
    // The six row groups all call the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.group_avatar, "method 'onClick'");
    view131 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_nickname, "method 'onClick'");
    view136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_birth, "method 'onClick'");
    view143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_industry, "method 'onClick'");
    view137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_character, "method 'onClick'");
    view141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_city, "method 'onClick'");
    view146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The submit button goes to onClickSubmit instead of onClick, so validation runs once per
    // debounced tap.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClickSubmit'");
    view151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
  }

    @Override
  @CallSuper
  public void unbind() {
    VerifyStepOneFragment target = this.target;
    // A second call throws rather than doing nothing, so each binding must be released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the released view hierarchy while the
    // fragment object itself lives on.
    target.mSdvAvatar = null;
    target.mTvNickname = null;
    target.mTvBirth = null;
    target.mTvArea = null;
    target.mTvMobile = null;
    target.mTvGender = null;
    target.mTvIndustry = null;
    target.mTvCharacter = null;

    // Removing each listener also drops the anonymous listener's reference to the fragment.
    view131.setOnClickListener(null);
    view131 = null;
    view136.setOnClickListener(null);
    view136 = null;
    view143.setOnClickListener(null);
    view143 = null;
    view137.setOnClickListener(null);
    view137 = null;
    view141.setOnClickListener(null);
    view141 = null;
    view146.setOnClickListener(null);
    view146 = null;
    view151.setOnClickListener(null);
    view151 = null;
  }
}
