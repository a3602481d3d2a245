package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import com.zalleren.shortvideo.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's small "please wait" dialog: a spinner and a line of text.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static Dialog create(Activity activity, String message) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);

        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * A two-button dialog on the custom_dialog layout, not yet shown: each button dismisses it and
     * then runs its listener.
     */
    public static Dialog create(Activity activity, String title, String message, String positive,
                                String negative, View.OnClickListener onPositive,
                                View.OnClickListener onNegative, boolean cancelable) {
        View view = LayoutInflater.from(activity).inflate(com.zalleren.shortvideo.R.layout.custom_dialog, null);
        ((TextView) view.findViewById(com.zalleren.shortvideo.R.id.title)).setText(title);
        TextView content = (TextView) view.findViewById(com.zalleren.shortvideo.R.id.content);
        if (TextUtils.isEmpty(message)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(message);
        }
        TextView ok = (TextView) view.findViewById(com.zalleren.shortvideo.R.id.ok);
        TextView cancel = (TextView) view.findViewById(com.zalleren.shortvideo.R.id.cancel);
        ok.setText(positive);
        cancel.setText(negative);
        Dialog dialog = new Dialog(activity, com.zalleren.shortvideo.R.style.Theme_Dialog);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(cancelable);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (onPositive != null) onPositive.onClick(v);
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (onNegative != null) onNegative.onClick(v);
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * A two-button confirm dialog (the app's custom_dialog): the title, the message, cancel and
     * ok; ok dismisses it and runs {@code onConfirm}. {@code cancelable} lets back close it.
     */
    public static Dialog showConfirm(Activity activity, String title, String message,
                                     View.OnClickListener onConfirm, boolean cancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(message);
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(cancelable);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.onClick(v);
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
