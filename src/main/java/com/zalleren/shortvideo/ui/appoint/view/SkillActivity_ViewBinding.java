/*
 * ButterKnife view binding for SkillActivity. The constructor first lets the parent binding run,
 * then finds the name, description, icon, input and limit views by id and stores them in the
 * activity's fields. It then wires the submit button to onClickView. The one-argument constructor
 * binds against the window's decor view. Each required lookup fails at once if its id is missing
 * or has the wrong type.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class SkillActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SkillActivity target;

  /**
   * Keeps a reference to the submit button after construction, alongside the listener set on it.
   */
  private View viewSubmit;

  @UiThread
  public SkillActivity_ViewBinding(SkillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkillActivity_ViewBinding(final SkillActivity target, View source) {
    // The parent binding runs first, so its own views are bound before this class binds its views.
    super(target, source);

    this.target = target;

    View view;
    target.mTvSkillName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTvSkillName'", TextView.class);
    target.mTvSkillDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mTvSkillDesc'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", SimpleDraweeView.class);
    target.mEtInfo = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'mEtInfo'", EditText.class);
    target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClickView'");
    viewSubmit = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }
}
