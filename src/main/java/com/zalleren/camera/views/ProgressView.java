/*
 * Draws a filled bar whose width follows the time since start(), and keeps redrawing itself on
 * each animation frame until the bar is full or reset() stops it. A startedAt of 0 marks the bar
 * as not running.
 */
package com.zalleren.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording bar: from start() it fills from the left as time passes, full at the maximum time;
 * reset() empties it.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint();
    private int maxTime = 30_000;
    private long startedAt;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(Color.YELLOW);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void reset() {
        startedAt = 0;
        invalidate();
    }

    /** The elapsed share of the maximum time, 0 to 1. */
    public float getProgress() {
        // For example, with maxTime 30,000 and 15,000 ms since start() the result is 0.5; past
        // 30,000 ms it stays at 1. A maxTime of zero or less gives 0 rather than a division by
        // zero.
        return startedAt == 0 || maxTime <= 0 ? 0
                : Math.min(1f, (SystemClock.uptimeMillis() - startedAt) / (float) maxTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = getProgress();
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        // Stops asking for frames once the bar is full or reset, so an idle bar causes no redraws.
        if (startedAt != 0 && progress < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
