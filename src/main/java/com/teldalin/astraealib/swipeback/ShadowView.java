/*
 * Draws a left-to-right gradient of the three listed colors across the view's whole measured size.
 * SwipeBackHelper inserts it between the borrowed previous page and the current page as the moving
 * edge shadow.
 */
package com.teldalin.astraealib.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

class ShadowView extends View {

    private Drawable shadow;

    public ShadowView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawable is built once, on the first draw, and then reused. Its bounds are reset on
        // every draw, so it follows any size change.
        if (shadow == null) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    0x00000000,
                    0x17000000,
                    0x43000000
            });
        }

        shadow.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadow.draw(canvas);
    }
}
