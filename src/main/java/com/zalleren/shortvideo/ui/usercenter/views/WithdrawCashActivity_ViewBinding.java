/*
 * Connects WithdrawCashActivity's two frame containers to their fields by id. No click handlers
 * are attached.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class WithdrawCashActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private WithdrawCashActivity target;

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups fail at bind time if the layout lacks either frame id or uses a different view
    // type.
    target.mFrameAccountInfo = Utils.findRequiredViewAsType(source, R.id.frame_account_info, "field 'mFrameAccountInfo'", FrameLayout.class);
    target.mFrameWithdrawing = Utils.findRequiredViewAsType(source, R.id.frame_withdrawing, "field 'mFrameWithdrawing'", FrameLayout.class);
  }
}
