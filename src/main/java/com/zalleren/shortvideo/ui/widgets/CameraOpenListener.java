package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

/**
 * Opens the camera writing its picture to the given uri; the result comes back with request
 * code 100 and the menu then closes.
 */
final class CameraOpenListener implements View.OnClickListener {

    private final MoreMenuDialog dialog;
    private final Uri uri;
    private final Activity activity;

    private CameraOpenListener(MoreMenuDialog dialog, Uri uri, Activity activity) {
        this.dialog = dialog;
        this.uri = uri;
        this.activity = activity;
    }

    public void onClick(View v) {
        // The work is done in MoreMenuDialog.openCamera; the tapped view is passed on.
        MoreMenuDialog.openCamera(dialog, uri, activity, v);
    }

    public static View.OnClickListener create(MoreMenuDialog dialog, Uri uri, Activity activity) {
        // A new listener per call, keeping the dialog, uri and activity for as long as the view
        // keeps it.
        return new CameraOpenListener(dialog, uri, activity);
    }
}
