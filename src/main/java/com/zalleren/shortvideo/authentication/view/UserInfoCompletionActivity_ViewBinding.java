/*
 * Binds UserInfoCompletionActivity's avatar, nickname and gender views by id and attaches
 * debounced click listeners: the avatar calls onClickAvatar, both gender views call onClickGender
 * with the tapped view, and toolbar_tv_more calls onClickFinish. Required lookups fail at bind
 * time if an id is missing from the layout.
 */
package com.zalleren.shortvideo.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class UserInfoCompletionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UserInfoCompletionActivity target;

  private View avatarView;

  private View maleView;

  private View femaleView;

  private View finishView;

  @UiThread
  public UserInfoCompletionActivity_ViewBinding(UserInfoCompletionActivity target) {
    // Looks views up under the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoCompletionActivity_ViewBinding(final UserInfoCompletionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.complete_sdv_avatar, "field 'mAvatar' and method 'onClickAvatar'");
    target.mAvatar = Utils.castView(view, R.id.complete_sdv_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.complete_et_nickname, "field 'mEtNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.complete_tv_male, "field 'mTvMale' and method 'onClickGender'");
    // The gender views are stored as plain View, since onClickGender only compares them and
    // toggles their enabled state.
    target.mTvMale = view;
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_tv_female, "field 'mTvFemale' and method 'onClickGender'");
    target.mTvFemale = view;
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both gender listeners pass the tapped view, which is how onClickGender tells male from
        // female.
        target.onClickGender(p0);
      }
    });
    // The finish view only gets a listener; no target field is assigned for it.
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickFinish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
  }
}
