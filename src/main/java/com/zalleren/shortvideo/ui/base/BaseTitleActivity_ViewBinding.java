package com.zalleren.shortvideo.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Binding base of the titled screens; the title bar itself is set up by BaseTitleActivity.
 */
public class BaseTitleActivity_ViewBinding implements Unbinder {

    private BaseTitleActivity target;

    @UiThread
    public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View source) {
        // Binds no views: the title-bar views are looked up by id on each use.
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
