/*
 * Connects VideoRatingActivity's layout to its seven view fields and its two buttons. The rating
 * bar, avatar, nickname, gender icon, comment box, length counter and level badge are looked up by
 * id and type into the matching fields. Both submit and cancel call the one handler,
 * onViewClicked.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class VideoRatingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private VideoRatingActivity target;

  private View submitView;
  private View cancelView;

  @UiThread
  public VideoRatingActivity_ViewBinding(VideoRatingActivity target) {
    // The decor view is used as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoRatingActivity_ViewBinding(final VideoRatingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if an id is missing or the view has a different
    // type, so layout changes must keep these ids and classes.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRatingBar'", RatingBar.class);
    target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mIvGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEditText'", EditText.class);
    target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mTvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    submitView = view;
    // Both listeners pass the clicked view itself, which onViewClicked uses to tell submit from
    // cancel by id.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }
}
