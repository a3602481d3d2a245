/*
 * Binds the sent and received tab views, in that order, into the activity's mTabs list, on top of
 * the base title binding. The order matters, because the activity treats list index 0 as sent and
 * 1 as received. unbind clears the list and then lets the base class clear its own bindings.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class AppointOrderListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AppointOrderListActivity target;

  @UiThread
  public AppointOrderListActivity_ViewBinding(AppointOrderListActivity target) {
    // This form binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppointOrderListActivity_ViewBinding(AppointOrderListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabs = Utils.listOf(new TextView[]{Utils.findRequiredViewAsType(source, R.id.sent, "field 'mTabs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.received, "field 'mTabs'", TextView.class)});
  }

  @Override
  public void unbind() {
    AppointOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;

    super.unbind();
  }
}
