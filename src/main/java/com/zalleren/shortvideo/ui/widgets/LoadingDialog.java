package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.authentication.view.ConfirmDialogs;
import android.view.Gravity;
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
        // 16dp in pixels, truncated: density 2.0 gives 32px, density 1.5 gives 24px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);

        Dialog dialog = new Dialog(activity);
        // Back can't close it, so whoever shows it has to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * A two-button dialog on the custom_dialog layout (built by ConfirmDialogs, which shows it):
     * each button dismisses it and then runs its listener.
     */
    public static Dialog create(Activity activity, String title, String message, String positive,
                                String negative, View.OnClickListener onPositive,
                                View.OnClickListener onNegative, boolean cancelable) {
        Dialog dialog = ConfirmDialogs.showConfirmDialog(activity, title, message, positive,
                negative, (d, which) -> {
                    // Only BUTTON_POSITIVE picks onPositive; any other button value goes to
                    // onNegative.
                    View.OnClickListener listener =
                            which == DialogInterface.BUTTON_POSITIVE ? onPositive : onNegative;
                    // Listeners get a null view and must not rely on their argument; a null
                    // listener just skips the call.
                    if (listener != null) listener.onClick(null);
                });
        // Set after ConfirmDialogs has built and shown the dialog, overriding whatever
        // cancelability it set.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A two-button confirm dialog (the app's custom_dialog): the title, the message, cancel and
     * ok; ok dismisses it and runs {@code onConfirm}. {@code cancelable} lets back close it.
     */
    public static Dialog showConfirm(Activity activity, String title, String message,
                                     View.OnClickListener onConfirm, boolean cancelable) {
        // positive is passed as null; with onNegative null, cancel only dismisses.
        return create(activity, title, message, null, activity.getString(R.string.cancel),
                onConfirm, null, cancelable);
    }
}
