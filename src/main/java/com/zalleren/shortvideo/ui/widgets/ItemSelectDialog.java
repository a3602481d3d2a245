/*
 * Shows a bottom sheet of share targets and reports the tapped one to an OnItemSelectListener as
 * an int code. Each show() builds a fresh sheet from the dialog_share layout, routes every button
 * in shareButtonIds to onClick here, and gives the cancel button a ShareCancelListener that reads
 * the package-private dialog field.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.shortvideo.R;

public class ItemSelectDialog implements View.OnClickListener {

    private static final int[] shareButtonIds = {// 需要处理点击事件的控件ID
            R.id.share_wx_moments,
            R.id.share_wb,
            R.id.share_wx,
            R.id.share_qq,
            R.id.share_qzone,
            R.id.share_copy
    };

    private final OnItemSelectListener listener;
    BottomSheetDialog dialog;
    private Context context;

    public ItemSelectDialog(Context context, OnItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Closing any sheet still open first keeps at most one on screen when show() is called
        // again.
        dismissDialog();
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(ShareCancelListener.create(this));

        ViewGroup shareGroup = (ViewGroup) contentView.findViewById(R.id.share_group);
        for (int i = 0; i < shareButtonIds.length; i++) {
            // Ids absent from the inflated layout are skipped, so the layout may leave some
            // targets out.
            View v = shareGroup.findViewById(shareButtonIds[i]);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        dialog.setContentView(contentView);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // -1 marks an id not in the switch, and such clicks send nothing. For example, share_copy
        // sets 10 and onShareSelected(10) is called.
        int shareType = -1;
        switch (v.getId()) {
            case R.id.share_wx_moments:
                shareType = 4;
                break;
            case R.id.share_wb:
                shareType = 5;
                break;
            case R.id.share_wx:
                shareType = 3;
                break;
            case R.id.share_qq:
                shareType = 1;
                break;
            case R.id.share_qzone:
                shareType = 2;
                break;
            case R.id.share_copy:
                shareType = 10;
                break;
        }
        if (listener != null && shareType != -1) {
            this.listener.onShareSelected(shareType);
        }
    }

    public interface OnItemSelectListener {
        void onShareSelected(int type);
    }
}
