/*
 * Click handler for MoreMenuDialog's gallery row: it opens GalleryActivity for a single pick, then
 * closes the menu.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zalleren.shortvideo.ui.publish.view.GalleryActivity;

import java.util.ArrayList;

final class GalleryOpenListener implements View.OnClickListener {

    private final MoreMenuDialog dialog;
    private final Activity activity;

    private GalleryOpenListener(MoreMenuDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        // An empty list goes in the image_list extra, so the gallery starts with nothing
        // preselected.
        ArrayList<Parcelable> galleryData = new ArrayList<>();
        intent.putParcelableArrayListExtra("image_list", galleryData);
        intent.putExtra("is_multiply", false);
        // Request code 101; the result comes back to this activity's onActivityResult, which must
        // check for that code.
        activity.startActivityForResult(intent, 101);
        dialog.dismissDialog();
    }

    public static View.OnClickListener create(MoreMenuDialog dialog, Activity activity) {
        return new GalleryOpenListener(dialog, activity);
    }
}
