/*
 * Shows a bottom-sheet menu with camera and gallery rows, plus optional third and fourth rows,
 * each wired to a click listener. The Activity constructor builds gallery and camera handlers:
 * GalleryOpenListener opens the gallery for a result and then calls dismissDialog, and openCamera
 * does the same for a capture. The Context constructor takes the caller's gallery handler and
 * leaves the camera handler null, which hides that row. A row's text replaces the layout's default
 * only when non-empty.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

public class MoreMenuDialog {

    /**
     * Package-private so dismissOnCancel can reach it; null until the first show().
     */
    BottomSheetDialog dialog;
    private final View.OnClickListener galleryListener;
    private final Context context;
    private View.OnClickListener cameraListener;
    private View.OnClickListener fourthListener;
    private View.OnClickListener videoListener;
    private String cameraText;
    private String galleryText;
    private String videoText;
    private String fourthText;

    public MoreMenuDialog(Activity activity, Uri outputUri) {
        this.context = activity;
        this.galleryListener = GalleryOpenListener.create(this, activity);
        this.cameraListener = CameraOpenListener.create(this, outputUri, activity);
    }

    // Starts the camera capture, writing the picture to the given uri
    static void openCamera(MoreMenuDialog dialog, Uri uri, Activity activity, View view) {
        // Standard image-capture intent: the output extra asks the camera app to write the full
        // picture to uri, and request code 100 identifies the result in the activity's
        // onActivityResult.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", uri);
        activity.startActivityForResult(intent, 100);
        dialog.dismissDialog();
    }

    public MoreMenuDialog(Context context, String galleryText, View.OnClickListener galleryListener) {
        this.context = context;
        this.galleryText = galleryText;
        this.galleryListener = galleryListener;
    }

    /**
     * Acts as a toggle: a call while the sheet is showing closes it instead of opening a second
     * one. Otherwise a new sheet is inflated each time, so text or listener changes appear on the
     * next opening.
     */
    public void show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog = new BottomSheetDialog(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image_select, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.findViewById(R.id.popup_tv_cancel).setOnClickListener(ImageSelectCancelListener.create(this));

            TextView cameraView = (TextView) contentView.findViewById(R.id.popup_tv_camera);
            if (!TextUtils.isEmpty(cameraText)) {
                cameraView.setText(cameraText);
            }

            if (cameraListener == null) {
                cameraView.setVisibility(View.GONE);
            }

            cameraView.setOnClickListener(cameraListener);

            TextView galleryView = (TextView) contentView.findViewById(R.id.popup_tv_gallery);
            if (!TextUtils.isEmpty(galleryText)) {
                galleryView.setText(galleryText);
            }

            galleryView.setOnClickListener(galleryListener);

            // The third and fourth rows are made visible only when their listener is set;
            // otherwise they keep the visibility the layout gives them.
            if (videoListener != null) {
                TextView videoView = (TextView) contentView.findViewById(R.id.popup_tv_video);
                if (!TextUtils.isEmpty(videoText)) {
                    videoView.setText(videoText);
                }

                contentView.findViewById(R.id.popup_third_layout).setVisibility(View.VISIBLE);
                videoView.setOnClickListener(videoListener);
            }

            if (fourthListener != null) {
                TextView fourthView = (TextView) contentView.findViewById(R.id.tv_fourth);
                if (!TextUtils.isEmpty(fourthText)) {
                    fourthView.setText(fourthText);
                }

                contentView.findViewById(R.id.popup_fourth_layout).setVisibility(View.VISIBLE);
                fourthView.setOnClickListener(fourthListener);
            }

            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    /**
     * Dismisses without a null or showing check, so show() must have run first; the view argument
     * is ignored.
     */
    static void dismissOnCancel(MoreMenuDialog dialog, View view) {
        dialog.dialog.dismiss();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
