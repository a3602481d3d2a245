/*
 * Connects VerifyPrepareFragment to its layout by finding the verify button and the skill grid by
 * id and storing them in the fragment's fields. unbind clears both fields and throws if it is
 * called a second time.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class VerifyPrepareFragment_ViewBinding implements Unbinder {
  private VerifyPrepareFragment target;

  @UiThread
  public VerifyPrepareFragment_ViewBinding(VerifyPrepareFragment target, View source) {
    this.target = target;

    // Each lookup throws when the view is missing or has another type.
    target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.skill_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPrepareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnVerify = null;
    target.mRecyclerView = null;
  }
}
