/*
 * An AppCompatTextView that is clickable and centres its text, whichever constructor builds it.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text that acts as a button: clickable, with its text centred.
 */
public class TextButton extends AppCompatTextView {

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        // Passes textViewStyle as the default style, so an instance inflated from a layout starts
        // from a plain TextView's look before its own attributes apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setGravity(android.view.Gravity.CENTER);
    }
}
