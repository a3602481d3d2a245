/*
 * Shows a bottom-sheet menu on a user page with follow, share, block, report and cancel rows, the
 * first four wired to listeners given to the constructor. show() acts as a toggle and inflates a
 * fresh menu_userpage layout for each opening; the cancel row closes the sheet through
 * UserPageCancelListener, which reads the package-private dialog field.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

public class UserPageMenuDialog {

    BottomSheetDialog dialog;

    private Context context;
    private String followText;

    private View.OnClickListener followListener;
    private View.OnClickListener extraListener;
    private View.OnClickListener blockListener;
    private View.OnClickListener reportListener;
    private TextView followTextView;

    public UserPageMenuDialog(Context context, View.OnClickListener followListener, View.OnClickListener extraListener, View.OnClickListener blockListener, View.OnClickListener reportListener) {
        this.context = context;
        this.followListener = followListener;
        this.extraListener = extraListener;
        this.blockListener = blockListener;
        this.reportListener = reportListener;
    }

    public void show() {
        // A second call while the sheet is open closes it rather than stacking another.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog = new BottomSheetDialog(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.menu_userpage, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.findViewById(R.id.popup_tv_cancel).setOnClickListener(UserPageCancelListener.create(this));
            contentView.findViewById(R.id.follow).setOnClickListener(followListener);
            // The share row is driven by extraListener.
            contentView.findViewById(R.id.share).setOnClickListener(extraListener);
            contentView.findViewById(R.id.block).setOnClickListener(blockListener);
            contentView.findViewById(R.id.report).setOnClickListener(reportListener);
            followTextView = (TextView) contentView.findViewById(R.id.tv_follow);
            // A null or empty followText keeps the layout's own label.
            if (!TextUtils.isEmpty(followText)) {
                followTextView.setText(followText);
            }

            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    /**
     * Only stored: it changes the label the next time show() builds the sheet, not a sheet already
     * showing.
     */
    public void setFollowText(String followText) {
        this.followText = followText;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
