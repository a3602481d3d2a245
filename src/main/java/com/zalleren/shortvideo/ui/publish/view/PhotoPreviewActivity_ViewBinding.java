/*
 * Finds PhotoPreviewActivity's pager, root, counter and delete views by id under a root view and
 * stores them in the activity's fields. It connects the delete and back buttons to onClickDel and
 * onClickBack through debouncing click listeners, using the window's decor view when no root is
 * given. unbind clears the fields and listeners once.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.widgets.FixedViewPager;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
    private PhotoPreviewActivity target;

    /**
     * Kept so unbind can detach the two click listeners.
     */
    private View deleteView;
    private View backView;

    @UiThread
    public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.preview_vp, "field 'mViewPager'", FixedViewPager.class);
        target.mContentView = Utils.findRequiredView(source, R.id.preview_frame_root, "field 'mContentView'");
        target.mTvPage = Utils.findRequiredViewAsType(source, R.id.preview_tv_page, "field 'mTvPage'", TextView.class);
        // The delete button is both a field and a click source; findRequiredView throws with the
        // description string if it is missing.
        view = Utils.findRequiredView(source, R.id.preview_iv_del, "field 'mIvDel' and method 'onClickDel'");
        target.mIvDel = Utils.castView(view, R.id.preview_iv_del, "field 'mIvDel'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDel();
            }
        });
        // The back button has no activity field and only receives the click handler.
        view = Utils.findRequiredView(source, R.id.preview_iv_back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoPreviewActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mContentView = null;
        target.mTvPage = null;
        target.mIvDel = null;

        // Listeners are removed last, after the activity's view fields are cleared.
        deleteView.setOnClickListener(null);
        deleteView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
