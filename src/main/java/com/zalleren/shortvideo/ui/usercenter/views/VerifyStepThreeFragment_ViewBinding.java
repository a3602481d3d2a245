/*
 * Binds VerifyStepThreeFragment to its layout. The constructor fills the play, upload, cover and
 * hint fields and attaches debounced listeners on upload, cover and submit, all of which forward
 * to onClick. It also reads three dimension resources into the fragment's int fields. unbind
 * clears the view fields and the three listeners, and throws if called a second time.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

public class VerifyStepThreeFragment_ViewBinding implements Unbinder {
  private VerifyStepThreeFragment target;

  /**
   * view138, view140 and view151 keep the upload, cover and submit views so unbind can detach
   * their listeners.
   */
  private View view138;

  private View view140;

  private View view151;

  @UiThread
  public VerifyStepThreeFragment_ViewBinding(final VerifyStepThreeFragment target, View source) {
    this.target = target;

    View view;
    target.mIvPlay = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay'");
    // Upload is both a field and a click source, so a single lookup serves both and the view is
    // stored in two places.
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'mTvUpload' and method 'onClick'");
    target.mTvUpload = view;
    view138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    // castView checks that the already-found view is a SimpleDraweeView before assigning it.
    target.mCover = Utils.castView(view, R.id.cover, "field 'mCover'", SimpleDraweeView.class);
    view140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvVideoHint = Utils.findRequiredViewAsType(source, R.id.tv_video_hint, "field 'mTvVideoHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    view151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Dimensions are read as whole pixel sizes from the source view's resources; unbind leaves
    // these int fields untouched.
    Resources res = source.getContext().getResources();
    target.mCoverSize = res.getDimensionPixelSize(R.dimen.x490);
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
  }

    @Override
  @CallSuper
  public void unbind() {
    VerifyStepThreeFragment target = this.target;
    // Guards against double release; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPlay = null;
    target.mTvUpload = null;
    target.mCover = null;
    target.mTvVideoHint = null;

    view138.setOnClickListener(null);
    view138 = null;
    view140.setOnClickListener(null);
    view140 = null;
    view151.setOnClickListener(null);
    view151 = null;
  }
}
