/*
 * Wires a ChatFragment to its inflated layout. The constructor finds each required view by id,
 * stores it in the fragment's fields and attaches debounced click listeners that forward to the
 * fragment's onClick or onHangup. It also reads three dimension resources into pixel fields.
 * unbind must run once, after which every bound field is null and the four clickable views have no
 * listeners.
 */
package com.zalleren.shortvideo.call.view;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * released.
   */
  private ChatFragment target;

  /**
   * These four views are kept only so unbind can detach their click listeners after the fragment's
   * fields are nulled.
   */
  private View viewXindong;

  private View viewGifts;

  private View viewBtnFollow;

  private View viewHangup;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout without any of these ids fails here
    // at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.xindong, "field 'mXindong' and method 'onClick'");
    target.mXindong = view;
    viewXindong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onClick(temp);
      }
    });
    // Bound as a plain View with no listener; only the views passed to setOnClickListener react to
    // taps.
    target.mIvArrow = Utils.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mTvXdTime = Utils.findRequiredViewAsType(source, R.id.tv_xd_time, "field 'mTvXdTime'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUserInfoContainer = Utils.findRequiredViewAsType(source, R.id.user_info_container, "field 'mUserInfoContainer'", ViewGroup.class);
    target.mSdvGiftAnim = Utils.findRequiredViewAsType(source, R.id.gifts_anim, "field 'mSdvGiftAnim'", SimpleDraweeView.class);
    target.mOverLay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'mOverLay'", ViewGroup.class);
    target.mViewGroupTip = Utils.findRequiredViewAsType(source, R.id.linear_tip, "field 'mViewGroupTip'", ViewGroup.class);
    target.mViewGroupTipPay = Utils.findRequiredViewAsType(source, R.id.linear_tip_pay, "field 'mViewGroupTipPay'", ViewGroup.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", ViewGroup.class);
    // The view with id gifts is stored in the fragment as mBtnPay, and taps on it go to the same
    // onClick as the other buttons, so onClick must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.gifts, "field 'mBtnPay' and method 'onClick'");
    target.mBtnPay = view;
    viewGifts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onClick(temp);
      }
    });
    target.mBtnMuteAudio = Utils.findRequiredViewAsType(source, R.id.mute_audio, "field 'mBtnMuteAudio'", ImageView.class);
    target.mBtnMuteVideo = Utils.findRequiredViewAsType(source, R.id.mute_video, "field 'mBtnMuteVideo'", ImageView.class);
    target.mTvCallFee = Utils.findRequiredViewAsType(source, R.id.tv_call_fee, "field 'mTvCallFee'", TextView.class);
    target.mTvTipRewardFee = Utils.findRequiredViewAsType(source, R.id.tv_tip_fee, "field 'mTvTipRewardFee'", TextView.class);
    target.mTvTipPayFee = Utils.findRequiredViewAsType(source, R.id.tv_tip_pay_fee, "field 'mTvTipPayFee'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'onClick'");
    // The field gets the view cast to Button, while the listener is set on the same object through
    // the uncast reference.
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow, "field 'mBtnFollow'", Button.class);
    viewBtnFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onClick(temp);
      }
    });
    target.mTvID = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvID'", TextView.class);
    target.mBtnSwitchCamera = Utils.findRequiredView(source, R.id.switch_camera, "field 'mBtnSwitchCamera'");
    target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
    target.mBtnExtraMenu = Utils.findRequiredView(source, R.id.extra_menu, "field 'mBtnExtraMenu'");
    target.mGroupCallFee = Utils.findRequiredView(source, R.id.linear_fee, "field 'mGroupCallFee'");
    target.mChatContainer = Utils.findRequiredViewAsType(source, R.id.chat_container, "field 'mChatContainer'", ViewGroup.class);
    // The hangup view gets no fragment field; it only forwards taps to onHangup, which takes no
    // view argument.
    view = Utils.findRequiredView(source, R.id.hangup, "method 'onHangup'");
    viewHangup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onHangup();
      }
    });
    // Resources come from the source view's context, so the pixel sizes match that screen's
    // density.
    Resources resources = source.getContext().getResources();
    target.mExtraItemSize = resources.getDimensionPixelSize(R.dimen.x140);
    target.mBtnFollowTotal = resources.getDimensionPixelSize(R.dimen.x132);
    target.mGiftHistoryHeight = resources.getDimensionPixelSize(R.dimen.y220);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws instead of failing on the nulled view
    // fields.
    ChatFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so that any later unbind call hits the check above.
    this.target = null;

    target.mXindong = null;
    target.mIvArrow = null;
    target.mTvXdTime = null;
    target.mNickname = null;
    target.mAvatar = null;
    target.mUserInfoContainer = null;
    target.mSdvGiftAnim = null;
    target.mOverLay = null;
    target.mViewGroupTip = null;
    target.mViewGroupTipPay = null;
    target.mBottomBar = null;
    target.mBtnPay = null;
    target.mBtnMuteAudio = null;
    target.mBtnMuteVideo = null;
    target.mTvCallFee = null;
    target.mTvTipRewardFee = null;
    target.mTvTipPayFee = null;
    target.mTvTime = null;
    target.mBtnFollow = null;
    target.mTvID = null;
    target.mBtnSwitchCamera = null;
    target.mRvHistory = null;
    target.mBtnExtraMenu = null;
    target.mGroupCallFee = null;
    target.mChatContainer = null;

    // Listeners are removed after the fields are nulled; they capture target, so detaching them
    // drops the views' last reference to the fragment.
    viewXindong.setOnClickListener(null);
    viewXindong = null;
    viewGifts.setOnClickListener(null);
    viewGifts = null;
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewHangup.setOnClickListener(null);
    viewHangup = null;
  }
}
