/*
 * Fills ReportActivity's two RecyclerView fields and its three dimension fields, and wires the
 * submit button. It runs after the base binding has handled the title bar. Views are looked up by
 * id under a source view. The dimensions are read as pixel sizes from the context's resources, and
 * the submit view is kept in a field.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class ReportActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private ReportActivity target;

    private View submitView;

    @UiThread
    public ReportActivity_ViewBinding(ReportActivity target) {
        // With no source given, the activity's decor view is used, so ids anywhere in its layout
        // resolve.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportActivity_ViewBinding(final ReportActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mRvReason = Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
        target.mRvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'mRvPic'", RecyclerView.class);
        // The quoted method name appears in the error if the submit view is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        submitView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not call
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View initView) {
                target.onViewClicked();
            }
        });

		Resources res = source.getContext().getResources();

		// getDimensionPixelSize rounds the dimension to whole pixels for the grid cell and spacing
		// sizes.
		target.mCoverSize = res.getDimensionPixelSize(R.dimen.x490);

		target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);

		target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
    }
}
