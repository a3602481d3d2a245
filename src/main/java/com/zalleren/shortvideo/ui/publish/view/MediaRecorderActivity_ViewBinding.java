/*
 * Finds each view MediaRecorderActivity uses by id under a root view, stores it in the activity's
 * fields, and wires the camera switcher, record button and back button to the activity's handlers
 * through debouncing click listeners. The one-argument constructor uses the window's decor view as
 * the root. unbind reverses all of this and can run only once.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.camera.views.ProgressView;
import com.zalleren.shortvideo.R;

public class MediaRecorderActivity_ViewBinding implements Unbinder {
    private MediaRecorderActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View cameraSwitchView;
    private View recordControllerView;
    private View titleBackView;

    @UiThread
    public MediaRecorderActivity_ViewBinding(MediaRecorderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MediaRecorderActivity_ViewBinding(final MediaRecorderActivity target, View source) {
        this.target = target;

        View view;
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomBar'", FrameLayout.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mTopBar'", FrameLayout.class);
        // A missing view makes findRequiredView throw, with a message built from the description
        // string; the switcher serves as both a field and a click source.
        view = Utils.findRequiredView(source, R.id.record_camera_switcher, "field 'mCameraSwitch' and method 'onClick'");
        target.mCameraSwitch = Utils.castView(view, R.id.record_camera_switcher, "field 'mCameraSwitch'", ImageView.class);
        cameraSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The switcher and the back button share onClick, which tells them apart by view
                // id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_controller, "field 'mRecordController' and method 'onRecordBtnClicked'");
        target.mRecordController = Utils.castView(view, R.id.record_controller, "field 'mRecordController'", ImageView.class);
        recordControllerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordBtnClicked();
            }
        });
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.record_preview, "field 'mSurfaceView'", SurfaceView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.record_progress, "field 'mProgressView'", ProgressView.class);
        target.mTvVerifyHint = Utils.findRequiredViewAsType(source, R.id.tv_verify_hint, "field 'mTvVerifyHint'", TextView.class);
        target.mVerifyHint = Utils.findRequiredView(source, R.id.verify_hint, "field 'mVerifyHint'");
        // The back button is only wired for clicks and is not stored in any activity field.
        view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaRecorderActivity target = this.target;
        // A second call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomBar = null;
        target.mTopBar = null;
        target.mCameraSwitch = null;
        target.mRecordController = null;
        target.mSurfaceView = null;
        target.mProgressView = null;
        target.mTvVerifyHint = null;
        target.mVerifyHint = null;

        // Removing the listeners stops clicks from reaching the activity after unbind.
        cameraSwitchView.setOnClickListener(null);
        cameraSwitchView = null;
        recordControllerView.setOnClickListener(null);
        recordControllerView = null;
        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
