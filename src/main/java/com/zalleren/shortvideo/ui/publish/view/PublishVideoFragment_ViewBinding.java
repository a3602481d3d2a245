/*
 * Butterknife binding for PublishVideoFragment. It fills the caption, cover, add, delete and play
 * view fields and routes taps on the cover, add and delete views to onClick. It also resolves the
 * cover dimension to pixels. unbind clears all of this once and throws if called again.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;

public class PublishVideoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. The null check at the top of unbind guards against a second call.
   */
  private PublishVideoFragment target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View coverView;

  private View addVideoView;

  private View delView;

  @UiThread
  public PublishVideoFragment_ViewBinding(final PublishVideoFragment target, View source) {
    this.target = target;

    View view;
    target.mPublishEtContent = Utils.findRequiredViewAsType(source, R.id.publish_et_content, "field 'mPublishEtContent'", EditText.class);
    // cover serves as both a field and a click target, so it is found once and then cast to
    // SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    target.mCover = Utils.castView(view, R.id.cover, "field 'mCover'", SimpleDraweeView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_video, "field 'mAddVideo' and method 'onClick'");
    // add_video and del are stored as plain Views, so no cast is needed.
    target.mAddVideo = view;
    addVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "field 'mDelVideo' and method 'onClick'");
    target.mDelVideo = view;
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // play is a field only and gets no click listener.
    target.mPlay = Utils.findRequiredView(source, R.id.play, "field 'mPlay'");
    Context context = source.getContext();
    // The dimension is resolved to whole pixels and used for the cover's width and height.
    target.mCoverSize = context.getResources().getDimensionPixelSize(R.dimen.x350);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPublishEtContent = null;
    target.mCover = null;
    target.mAddVideo = null;
    target.mDelVideo = null;
    target.mPlay = null;

    // Detaching the listeners stops later taps from reaching the cleared fragment.
    coverView.setOnClickListener(null);
    coverView = null;
    addVideoView.setOnClickListener(null);
    addVideoView = null;
    delView.setOnClickListener(null);
    delView = null;
  }
}
