/*
 * Butterknife binding for PublishPrepareFragment. All three buttons are routed to the fragment's
 * single onClick method, which tells them apart by view id.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class PublishPrepareFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A second unbind then hits the null check and throws.
   */
  private PublishPrepareFragment target;

  /**
   * These views are kept only so unbind can detach their listeners.
   */
  private View picView;

  private View videoView;

  private View closeView;

  @UiThread
  public PublishPrepareFragment_ViewBinding(final PublishPrepareFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id. The message names onClick.
    view = Utils.findRequiredView(source, R.id.pic, "method 'onClick'");
    picView = view;
    // The debouncing wrapper drops quick repeat taps, so one tap does not add two publish
    // fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing the clicked view lets onClick choose its branch by id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "method 'onClick'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishPrepareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners means later taps no longer reach the fragment.
    picView.setOnClickListener(null);
    picView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
