/*
 * ButterKnife binding for InviteActivity: binds the QR image view, sends clicks on the share
 * button and the toolbar more view to the activity's onClick through debouncing listeners, and
 * loads the x480 dimension into mQrCodeSize.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class InviteActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private InviteActivity target;

  private View shareView;
  private View moreView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQrcode'", ImageView.class);
    // These views have no field in the activity, so the description mentions only the method, for
    // the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels for the current screen density.
    target.mQrCodeSize = res.getDimensionPixelSize(R.dimen.x480);
  }
}
