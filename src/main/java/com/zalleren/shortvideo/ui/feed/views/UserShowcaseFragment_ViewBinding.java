/*
 * Fills UserShowcaseFragment's refresh frame and list fields from an inflated root, and fills its
 * two dimension fields in pixels from resources. Unbind only drops the stored target and leaves
 * the fragment's fields as they are.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UserShowcaseFragment_ViewBinding implements Unbinder {
    private UserShowcaseFragment target;

    @UiThread
    public UserShowcaseFragment_ViewBinding(UserShowcaseFragment target, View source) {
        this.target = target;

        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize converts each dimension to whole pixels for the current screen
        // density.
        target.mGirdLayoutSpacing = res.getDimensionPixelSize(R.dimen.x16);
        target.mBeanSize = res.getDimensionPixelSize(R.dimen.x40);
    }

    @Override
    public void unbind() {
        // A second unbind throws because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }

}
