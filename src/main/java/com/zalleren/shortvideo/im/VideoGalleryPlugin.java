/*
 * Adds a "视频" entry to the chat extension panel. Tapping it opens VideoGalleryActivity with
 * is_publish false, for a result under request code 0x68. onActivityResult here ignores
 * everything.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VideoGalleryPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_msg_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        Intent intent = new Intent(fragment.getContext(), VideoGalleryActivity.class);
        intent.putExtra("is_publish", false);
        // The activity is started from the fragment, so its result is delivered to that fragment.
        fragment.startActivityForResult(intent, 0x68);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
