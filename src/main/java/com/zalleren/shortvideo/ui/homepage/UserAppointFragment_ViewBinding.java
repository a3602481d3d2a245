/*
 * Connects UserAppointFragment's mRecyclerView to the view with id rv and disconnects it again;
 * unbind nulls the field and can run once, since a second call throws IllegalStateException.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class UserAppointFragment_ViewBinding implements Unbinder {
  private UserAppointFragment target;

  @UiThread
  public UserAppointFragment_ViewBinding(UserAppointFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserAppointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
