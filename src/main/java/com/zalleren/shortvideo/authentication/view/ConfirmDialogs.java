/*
 * Builds and shows a confirmation dialog from the custom_dialog layout, filling in the title,
 * message and button labels. Both buttons get listeners that dismiss the dialog before passing the
 * button to the caller's listener. The dialog is already showing when it is returned.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

public class ConfirmDialogs {
  public static Dialog showConfirmDialog(Activity activity,
                                         String title, String msg, String positive, String negative,
                                         DialogInterface.OnClickListener listener) {
    View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
    ((TextView) view.findViewById(R.id.title)).setText(title);
    // An empty or null message hides the content view entirely rather than leaving a blank line.
    if (!TextUtils.isEmpty(msg)) {
      ((TextView) view.findViewById(R.id.content)).setText(msg);
    } else {
      view.findViewById(R.id.content).setVisibility(View.GONE);
    }
    TextView tvPositive = ((TextView) view.findViewById(R.id.ok));
    // An empty positive label keeps whatever text the layout gives the ok button.
    if (!TextUtils.isEmpty(positive)) {
      tvPositive.setText(positive);
    }
    TextView tvNegative = ((TextView) view.findViewById(R.id.cancel));
    tvNegative.setText(negative);
    if (!TextUtils.isEmpty(negative)) {
      tvNegative.setText(negative);
    }
    Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
    dialog.setOwnerActivity(activity);
    tvPositive.setOnClickListener(PositiveClickListener.create(dialog, listener));
    tvNegative.setOnClickListener(NegativeClickListener.create(dialog, listener));
    dialog.setContentView(view);
    dialog.show();
    return dialog;
  }
}
