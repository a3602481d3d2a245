/*
 * Connects MessageFragment's empty-frame field and login click handler to views in the inflated
 * layout, and unbind undoes this. The constructor must run after inflation. unbind may be called
 * only once; a second call throws IllegalStateException.
 */
package com.zalleren.shortvideo.im.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept so unbind can take off the click listener set in the constructor.
   */
  private View loginView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    target.mFrameEmpty = Utils.findRequiredViewAsType(source, R.id.msg_empty, "field 'mFrameEmpty'", ViewGroup.class);
    loginView = Utils.findRequiredView(source, R.id.tv_login, "method 'login'");
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one double
    // tap does not start login twice.
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameEmpty = null;

    // Removing the listener drops its reference to the fragment, so the view no longer keeps the
    // fragment alive.
    loginView.setOnClickListener(null);
    loginView = null;

  }
}
