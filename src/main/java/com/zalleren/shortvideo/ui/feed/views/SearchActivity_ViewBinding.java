/*
 * Copies the search screen's field and list views into SearchActivity and wires the cancel view to
 * its onClick, then undoes this in unbind. Each lookup requires its view to be present in the
 * bound layout.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a later unbind finds it null and throws.
     */
    private SearchActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View cancelView;

    /**
     * @param target Target class for view binding.
     */
    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Binds against the window's decor view, so views anywhere in the activity's layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * @param target Target class for view binding.
     * @param source View on which to perform binding.
     */
    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);

        // The cancel view has no field of its own; the description string names the onClick method
        // in the error raised if the id is missing.
        cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        // The debouncing listener ignores extra clicks that arrive before the first one is
        // handled, so a quick double tap finishes the activity only once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mEtSearch = null;
        target.mRv = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
