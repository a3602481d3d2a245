/*
 * ButterKnife binding for the account screen: it finds each required view in the source view,
 * assigns it to the activity's package-visible fields, and attaches debounced click listeners that
 * call onClickDetail for the toolbar "more" text and onClick for the rules hint, the withdraw
 * button and the recharge button. The clickable views are also kept in this object's own fields.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class AccountActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AccountActivity target;

  private View viewMore;

  private View viewCashHint;

  private View viewCashApply;

  private View viewCashRecharge;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Uses the window's decor view as the source, so it only works once the activity's layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if a required id is missing from the layout or is not a TextView, so a layout change
    // breaks binding at once instead of leaving a null field.
    target.mTvTodayEarn = Utils.findRequiredViewAsType(source, R.id.earn_tv_today_earn, "field 'mTvTodayEarn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "field 'mTvMore' and method 'onClickDetail'");
      target.mTvMore = Utils.castView(view, R.id.toolbar_tv_more, "field 'mTvMore'", TextView.class);
    viewMore = view;
      // ButterKnife's debouncing listener ignores further clicks until the current one has been
      // handled, so a double tap does not open the detail screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickDetail();
        }
      });
    target.mTvTotalEarn = Utils.findRequiredViewAsType(source, R.id.earn_tv_total_earn, "field 'mTvTotalEarn'", TextView.class);
    target.mTvCashing = Utils.findRequiredViewAsType(source, R.id.earn_tv_cashing_money, "field 'mTvCashing'", TextView.class);
    target.mTvMyMoney = Utils.findRequiredViewAsType(source, R.id.earn_tv_mine_money, "field 'mTvMyMoney'", TextView.class);
    target.mLinearCashing = Utils.findRequiredView(source, R.id.earn_linear_cashing, "field 'mLinearCashing'");
    view = Utils.findRequiredView(source, R.id.tv_cash_hint, "field 'mTvCashHint' and method 'onClick'");
    // The hint is bound as a plain View, matching the field type in the activity.
    target.mTvCashHint = view;
    viewCashHint = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = Utils.findRequiredView(source, R.id.cash_btn_apply, "field 'mBtnCash' and method 'onClick'");
    target.mBtnCash = view;
    viewCashApply = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    // The recharge button has no field in the activity; it is found only to attach the onClick
    // listener, which tells it apart by view id.
    view = Utils.findRequiredView(source, R.id.cash_btn_recharge, "method 'onClick'");
    viewCashRecharge = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }
}
