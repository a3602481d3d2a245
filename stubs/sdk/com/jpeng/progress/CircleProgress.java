/*
 * Stand-in for the LoadingProgress library (com.jpeng.progress): a Drawable that shows loading
 * progress as a ring. Its level (0..10000, as Fresco's hierarchy sets it on the progress bar image)
 * is the share of the ring that is filled.
 */
package com.jpeng.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.jpeng.progress.enums.CircleStyle;

public class CircleProgress extends Drawable {
    private static final int MAX_LEVEL = 10000;
    /** Ring radius as a share of the shorter side of the bounds. */
    private static final float RADIUS_RATIO = 0.08F;

    private final CircleStyle style;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int alpha = 255;

    private CircleProgress(Builder builder) {
        this.style = builder.style;
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(builder.progressColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(0x40, Color.red(builder.progressColor),
                Color.green(builder.progressColor), Color.blue(builder.progressColor)));
    }

    public CircleStyle getStyle() {
        return style;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        float radius = Math.min(bounds.width(), bounds.height()) * RADIUS_RATIO;
        float stroke = Math.max(1F, radius / 5F);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        oval.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval.isEmpty()) {
            return;
        }
        int level = Math.max(0, Math.min(MAX_LEVEL, getLevel()));
        trackPaint.setAlpha(trackPaint.getAlpha() * alpha / 255);
        canvas.drawOval(oval, trackPaint);
        if (level > 0) {
            int color = progressPaint.getColor();
            progressPaint.setAlpha(Color.alpha(color) * alpha / 255);
            canvas.drawArc(oval, -90F, 360F * level / MAX_LEVEL, false, progressPaint);
            progressPaint.setColor(color);
        }
        trackPaint.setAlpha(0x40);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private CircleStyle style = CircleStyle.RING;
        private int progressColor = Color.WHITE;

        public Builder setStyle(CircleStyle style) {
            this.style = style;
            return this;
        }

        public Builder setProgressColorRes(int colorRes, Context context) {
            this.progressColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public CircleProgress build() {
            return new CircleProgress(this);
        }
    }
}
