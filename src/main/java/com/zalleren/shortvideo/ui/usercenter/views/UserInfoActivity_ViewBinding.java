/*
 * Connects UserInfoActivity to its layout: each view field is looked up by id under a source view,
 * the seven editable rows get click listeners that all call the activity's onClick, and the two
 * colors are read from resources. The one-argument constructor uses the window's decor view as the
 * source, so it must run after setContentView. Required lookups fail at bind time when an id is
 * missing or has the wrong type, not later when the field is used.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Kept so the binding holds a reference to the activity it wired, alongside the row views below.
   */
  private UserInfoActivity target;

  private View viewAvatar;

  private View viewNickname;

  private View viewArea;

  private View viewCharacter;

  private View viewBirthday;

  private View viewSign;

  private View viewIndustry;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each description string names the field, so a failed lookup reports which binding broke.
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.info_tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mFramePhone = Utils.findRequiredViewAsType(source, R.id.info_frame_phone, "field 'mFramePhone'", FrameLayout.class);
    target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'mTvIndustry'", TextView.class);
    target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.tv_character, "field 'mTvCharacter'", TextView.class);
    target.mTvPhoneState = Utils.findRequiredViewAsType(source, R.id.info_tv_phone_state, "field 'mTvPhoneState'", TextView.class);
    target.mTvBoundPhone = Utils.findRequiredViewAsType(source, R.id.info_tv_bound_phone, "field 'mTvBoundPhone'", TextView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.info_tv_sign, "field 'mTvSign'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.info_tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.info_tv_area, "field 'mTvArea'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.info_tv_gender, "field 'mTvGender'", TextView.class);
    target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.info_sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    // The phone row is not wired here; its listener is set in showBoundPhone depending on whether
    // a number is bound.
    view = Utils.findRequiredView(source, R.id.info_frame_avatar, "method 'onClick'");
    viewAvatar = view;
    // The debouncing listener ignores further taps on bound views until the current click has been
    // handled and the main thread re-enables clicks, so a double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_nickname, "method 'onClick'");
    viewNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_area, "method 'onClick'");
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_character, "method 'onClick'");
    viewCharacter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_birthday, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_sign, "method 'onClick'");
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_industry, "method 'onClick'");
    viewIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedHandler) {
        target.onClick(clickedHandler);
      }
    });

    Context context = source.getContext();
    // ContextCompat reads each color in a way that works across Android versions, filling the same
    // fields the @BindColor annotations name.
    target.mPromptColor = ContextCompat.getColor(context, R.color.prompt_color);
    target.mNormalColor = ContextCompat.getColor(context, R.color.status_txt_color);
  }
}
