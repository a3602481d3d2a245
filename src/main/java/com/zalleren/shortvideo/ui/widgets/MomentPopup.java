/*
 * Shows a bottom sheet with a cancel row and a camera row. show first dismisses any sheet still
 * visible, then builds a new dialog from the popup layout on every call. The camera row takes the
 * label and listener stored beforehand, so setCameraListener must be called before show to affect
 * that sheet.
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

public class MomentPopup {

    /**
     * Package-private so DismissClickListener can dismiss it; null until the first show.
     */
    BottomSheetDialog dialog;
    private final Context context;
    private final String cameraLabel;
    private View.OnClickListener cameraListener;

    public MomentPopup(Context context, String cameraLabel) {
        this.context = context;
        this.cameraLabel = cameraLabel;
    }

    public void setCameraListener(View.OnClickListener listener) {
        cameraListener = listener;
    }

    public void show() {
        dismiss();
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_moment, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.findViewById(R.id.popup_tv_cancel).setOnClickListener(DismissClickListener.create(this));
        TextView cameraView = (TextView) contentView.findViewById(R.id.popup_tv_camera);
        // A null or empty label keeps the text that the layout defines.
        if (!TextUtils.isEmpty(cameraLabel)) {
            cameraView.setText(cameraLabel);
        }
        cameraView.setOnClickListener(cameraListener);
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
