package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header of the app's lists: a line of text that says what the pull will do
 * and what the refresh is doing.
 */
public class RefreshHeaderView extends TextView implements PtrUIHandler {

    /** No refresh is under way or closing: only then does the frame start one on autoRefresh. */
    private boolean atRest = true;

    private RefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(R.string.refresh_pull);
    }

    /**
     * frame is unused here; the header still has to be registered on the frame as its UI handler
     * for these callbacks to arrive.
     */
    public static RefreshHeaderView create(Context context, PtrFrameLayout frame) {
        return new RefreshHeaderView(context);
    }

    public boolean isAtRest() {
        return atRest;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        atRest = true;
        setText(R.string.refresh_pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Leaves rest as soon as a refresh is prepared; only onUIReset brings it back.
        atRest = false;
        setText(R.string.refresh_pull);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText(R.string.refresh_loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText(R.string.refresh_done);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only while the finger is down and before the refresh starts does the text switch between
        // pull and release at the refresh offset.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            setText(indicator.isOverOffsetToRefresh() ? R.string.refresh_release : R.string.refresh_pull);
        }
    }
}
