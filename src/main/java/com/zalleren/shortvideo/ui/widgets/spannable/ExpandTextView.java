package com.zalleren.shortvideo.ui.widgets.spannable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatTextView;

/**
 * Moment text: shows at most a few lines with an ellipsis; a tap on the text shows it whole and
 * a second tap folds it again.
 */
public class ExpandTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 5;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text always starts folded, even if the text before it was expanded.
        expanded = false;
        setMaxLines(FOLDED_LINES);
    }

    @Override
    public boolean performClick() {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit, so the ellipsis no longer cuts the text.
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        // The state flips before the click listeners run, so they see the new line limit.
        return super.performClick();
    }
}
