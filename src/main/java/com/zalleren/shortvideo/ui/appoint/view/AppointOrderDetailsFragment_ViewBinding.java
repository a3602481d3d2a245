/*
 * Binds the views of an order-details layout to fields of AppointOrderDetailsFragment. Clicks on
 * four of them (avatar, nickname, ok and cancel) all go to the fragment's single onViewClicked
 * method, which must tell them apart by the view it is passed. The constructor must run against
 * the inflated layout before the fragment touches these fields. unbind reverses the binding by
 * nulling every field and detaching the four listeners, and it may be called only once.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

public class AppointOrderDetailsFragment_ViewBinding implements Unbinder {
  private AppointOrderDetailsFragment target;

  /**
   * Kept only so unbind can detach the click listener. avatarView, nicknameView, okView and
   * cancelView are the four clickable views.
   */
  private View avatarView;

  private View cancelView;

  private View nicknameView;

  private View okView;

  @UiThread
  public AppointOrderDetailsFragment_ViewBinding(final AppointOrderDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted string names the field in that error.
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvOrderDesc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'mTvOrderDesc'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    // Clickable views are fetched as a plain View first, so the same reference is both cast into
    // the fragment field and kept here for unbind.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onViewClicked'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    avatarView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one doClick, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickname' and method 'onViewClicked'");
    target.mTvNickname = Utils.castView(view, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvAppointName = Utils.findRequiredViewAsType(source, R.id.tv_appoint_name, "field 'mTvAppointName'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'mTvComments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
    target.mTvOk = Utils.castView(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStepOne = Utils.findRequiredViewAsType(source, R.id.step_one, "field 'mTvStepOne'", TextView.class);
    target.mTvStepTwo = Utils.findRequiredViewAsType(source, R.id.step_two, "field 'mTvStepTwo'", TextView.class);
    target.mTvStepThree = Utils.findRequiredViewAsType(source, R.id.step_three, "field 'mTvStepThree'", TextView.class);
  }

  @Override
  public void unbind() {
    AppointOrderDetailsFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStatus = null;
    target.mTvStatus = null;
    target.mTvTime = null;
    target.mTvOrderDesc = null;
    target.mTvReason = null;
    target.mAvatar = null;
    target.mIvVip = null;
    target.mTvNickname = null;
    target.mTvAppointName = null;
    target.mTvStartTime = null;
    target.mTvCount = null;
    target.mTvComments = null;
    target.mTvOk = null;
    target.mTvCancel = null;
    target.mTvStepOne = null;
    target.mTvStepTwo = null;
    target.mTvStepThree = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // can no longer call into it or keep it reachable.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
