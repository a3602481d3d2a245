/*
 * ButterKnife binding for the nickname screen: it finds the required nickname field, attaches a
 * debounced click listener on the toolbar's "more" view that calls onClickFinish, and loads the
 * title string from resources into the activity's mTitle.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class ChangeNicknameActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ChangeNicknameActivity target;

  private View viewMore;

  @UiThread
  public ChangeNicknameActivity_ViewBinding(ChangeNicknameActivity target) {
    // Uses the window's decor view as the source, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNicknameActivity_ViewBinding(final ChangeNicknameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.profile_et_nickname, "field 'mEtNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickFinish'");
    viewMore = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickFinish();
        }
      });

    // The title string comes from the resources of the source view's context, standing in for the
    // @BindString field.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitle = res.getString(R.string.change_nickname);
  }
}
