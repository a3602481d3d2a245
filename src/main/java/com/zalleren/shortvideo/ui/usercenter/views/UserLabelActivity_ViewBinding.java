/*
 * Binds UserLabelActivity's views on top of the title-bar bindings done by the superclass. The
 * RecyclerView goes into the activity's mRv field, and taps on the toolbar's "more" view call
 * onViewClicked through a debounced listener.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class UserLabelActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UserLabelActivity target;

  private View moreView;

  @UiThread
  public UserLabelActivity_ViewBinding(UserLabelActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLabelActivity_ViewBinding(UserLabelActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);

    moreView = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onViewClicked'");

    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }
}
