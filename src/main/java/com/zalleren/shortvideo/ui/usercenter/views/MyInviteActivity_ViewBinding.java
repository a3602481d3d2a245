/*
 * Fills MyInviteActivity's balance text and list fields by view id, after the base class has bound
 * its own views. The one-argument constructor looks them up in the activity's decor view. Each
 * lookup fails with an error naming the field if the id is absent or the view has another type.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class MyInviteActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MyInviteActivity target;

  @UiThread
  public MyInviteActivity_ViewBinding(MyInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInviteActivity_ViewBinding(MyInviteActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvInviteBalance = Utils.findRequiredViewAsType(source, R.id.tv_invite_balance, "field 'mTvInviteBalance'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }
}
