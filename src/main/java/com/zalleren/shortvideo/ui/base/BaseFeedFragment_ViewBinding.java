/*
 * Fills the two view fields that BaseFeedFragment's onCreateView uses, taking them from the view
 * tree of its layout; unbind only marks the binding finished and leaves those fields set.
 */
package com.zalleren.shortvideo.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalleren.shortvideo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binds the list and the pull-to-refresh frame of layout fragment_feed.
 */
public class BaseFeedFragment_ViewBinding implements Unbinder {

    private BaseFeedFragment target;

    @UiThread
    public BaseFeedFragment_ViewBinding(BaseFeedFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view is of another type, so
        // any layout used here must hold rv and ptr.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'refreshLayout'", PtrFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws; BaseFragment nulls its unbinder after the first call to avoid
        // that.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
