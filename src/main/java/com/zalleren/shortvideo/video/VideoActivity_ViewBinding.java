/*
 * Puts the activity_video view into VideoActivity.mContentView; findRequiredView fails if it is
 * missing. The one-argument constructor searches the window's decor view. unbind() clears the
 * field and the target, so a second call does nothing.
 */
package com.zalleren.shortvideo.video;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        this.target = target;

        target.mContentView = Utils.findRequiredView(source, R.id.activity_video, "field 'mContentView'");
    }

    @Override
    public void unbind() {
        VideoActivity target = this.target;
        this.target = null;
        if (target != null) {
            target.mContentView = null;
        }
    }

}
