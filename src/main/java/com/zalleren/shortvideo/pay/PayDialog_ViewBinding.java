/*
 * Connects PayDialog to the views of its inflated sheet. It looks up the price, hint, balance and
 * pay views, sends taps on pay, cancel and recharge to PayDialog.onClick, and reads the
 * unavailable-text colour. unbind reverses this by clearing the fields and listeners, and it may
 * run only once.
 */
package com.zalleren.shortvideo.pay;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class PayDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PayDialog target;

  private View viewTvPay;

  private View viewCancel;

  private View viewTvRecharge;

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description if the id is absent from the layout or
    // the view has the wrong type.
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    // tv_pay is both a field and a click target, so it is found once, cast to Button and then
    // given the listener.
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", Button.class);
    viewTvPay = view;
    // The debouncing listener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one, which damps rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onClick'");
    viewTvRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    target.mColorUnAvailable = ContextCompat.getColor(context, R.color.btn_text_unavailable);
  }

  @Override
  public void unbind() {
    PayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPrice = null;
    target.mTvHint = null;
    target.mTvBalance = null;
    target.mTvPay = null;

    // Listeners are removed from the views kept above, so those views no longer call into
    // PayDialog.
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewTvRecharge.setOnClickListener(null);
    viewTvRecharge = null;
  }
}
