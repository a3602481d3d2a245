/*
 * Paints another view onto its own canvas one time only. setSnapshot stores the view and requests
 * a redraw. onDraw draws it and then drops the reference, so later redraws paint nothing.
 */
package com.teldalin.astraealib.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class SnapshotView extends View {

    private View snapshot;

    public SnapshotView(Context context) {
        super(context);
    }

    public void setSnapshot(View view) {
        this.snapshot = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (snapshot != null) {
            snapshot.draw(canvas);
            snapshot = null;
        }
    }
}
