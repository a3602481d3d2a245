/*
 * Splits its height into equal cells, one per letter, draws each letter centred in its cell, and
 * maps a touch's y to the same cells. The chosen index is shared by onDraw, which draws that
 * letter red, and onTouchEvent, which sets it and resets it to -1 when the gesture ends.
 */
package com.zalleren.shortvideo.ui.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters beside the city list; touching or dragging over it reports the
 * letter under the finger.
 */
public class SideLetterBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    /**
     * Twenty-two letters, without I, O, U and V; cell indexes run from 0 to 21.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
            "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private int chosen = -1;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels with the scaled density, so the size follows the user's font
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 440-pixel bar each cell is 20 pixels; letter 3, D, gets its baseline at 60 + 15 =
        // 75.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y 75 on a 440-pixel bar gives 75 / 440 * 22 = 3.75, truncated to 3, D. A y at or past
        // the bottom gives 22 or more and is ignored below; the cast truncates toward zero, so a y
        // just above the top still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener is called only when the cell changes, so dragging within one letter
                // reports it once.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            // Up, cancel and every other action clear the highlight without telling the listener.
            default:
                chosen = -1;
                invalidate();
                return true;
        }
    }
}
