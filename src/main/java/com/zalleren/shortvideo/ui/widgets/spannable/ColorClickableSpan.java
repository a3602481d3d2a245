package com.zalleren.shortvideo.ui.widgets.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn in one colour with no underline; the user says what a tap does. */
public abstract class ColorClickableSpan extends ClickableSpan {
    private final int color;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // The default link underline is dropped so a link reads as coloured text only; the colour
        // is fixed when the span is built.
        ds.setUnderlineText(false);
    }
}
