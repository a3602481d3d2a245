package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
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
}
