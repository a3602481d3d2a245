/*
 * Connects VersionActivity's layout to its field and click handlers. The version label is stored
 * in mTvVersion and its clicks call onClickVersion, while clicks on the update button call
 * getVersionInfo. ButterKnife.bind in the activity creates this object, and the one-argument
 * constructor searches the whole window.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class VersionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private VersionActivity target;

  private View versionView;
  private View updateView;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    // Using the window's decor view as the root makes every view in the activity's window
    // reachable by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, so a layout without
    // app_version fails during binding rather than at first use.
    view = Utils.findRequiredView(source, R.id.app_version, "field 'mTvVersion' and method 'onClickVersion'");
    target.mTvVersion = Utils.castView(view, R.id.app_version, "field 'mTvVersion'", TextView.class);
    versionView = view;
    // The click goes through ButterKnife's debouncing listener, so very rapid repeat taps may
    // reach onClickVersion fewer times than they were made.
    versionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickVersion();
      }
    });
    // The update button is only a click target; no field receives it.
    view = Utils.findRequiredView(source, R.id.update, "method 'getVersionInfo'");
    updateView = view;
    updateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.getVersionInfo();
      }
    });
  }
}
