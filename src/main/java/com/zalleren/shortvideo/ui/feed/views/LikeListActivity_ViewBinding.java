/*
 * Binds LikeListActivity's RecyclerView field after the base title-activity binding has run on the
 * same root view.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class LikeListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LikeListActivity target;

  @UiThread
  public LikeListActivity_ViewBinding(LikeListActivity target) {
    // With no root given, the window's decor view is used, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LikeListActivity_ViewBinding(LikeListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception if the layout has no view with id rv, or that view is not a
    // RecyclerView.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
  }
}
