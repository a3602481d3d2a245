/*
 * Binds TipActivity's amount field, description field and balance label after the base title
 * bindings. It routes the pay button to onClick and each of the nine quick-amount groups,
 * tip_group_0 to tip_group_8, to onClickQuickPay, and keeps a reference to every view that gets a
 * listener.
 */
package com.zalleren.shortvideo.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class TipActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private TipActivity target;

  private View viewTipBtnPay;

  private View viewTipGroup0;

  private View viewTipGroup1;

  private View viewTipGroup2;

  private View viewTipGroup3;

  private View viewTipGroup4;

  private View viewTipGroup5;

  private View viewTipGroup6;

  private View viewTipGroup7;

  private View viewTipGroup8;

  @UiThread
  public TipActivity_ViewBinding(TipActivity target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipActivity_ViewBinding(final TipActivity target, View source) {
    // The base binding runs first, so its fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view is
    // not of the expected type.
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.tip_et_money, "field 'mEtMoney'", EditText.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mEtDes = Utils.findRequiredViewAsType(source, R.id.tip_et_des, "field 'mEtDes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tip_btn_pay, "method 'onClick'");
    viewTipBtnPay = view;
    // Debouncing drops a tap that arrives before the previous tap's re-enable has run on the main
    // thread, which limits duplicate validation and dialog toggling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The group itself is the click target and is passed whole to onClickQuickPay, which reads the
    // amount from the group's first child.
    view = Utils.findRequiredView(source, R.id.tip_group_0, "method 'onClickQuickPay'");
    viewTipGroup0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_1, "method 'onClickQuickPay'");
    viewTipGroup1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_2, "method 'onClickQuickPay'");
    viewTipGroup2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_3, "method 'onClickQuickPay'");
    viewTipGroup3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_4, "method 'onClickQuickPay'");
    viewTipGroup4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_5, "method 'onClickQuickPay'");
    viewTipGroup5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_6, "method 'onClickQuickPay'");
    viewTipGroup6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_group_7, "method 'onClickQuickPay'");
    viewTipGroup7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
    // The last of the nine groups; adding a quick amount means a new id here and in the @OnClick
    // list on onClickQuickPay.
    view = Utils.findRequiredView(source, R.id.tip_group_8, "method 'onClickQuickPay'");
    viewTipGroup8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQuickPay(v);
      }
    });
  }
}
