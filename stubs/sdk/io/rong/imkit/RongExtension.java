/*
 * Stand-in for RongCloud IMKit 2.x: the input bar of a conversation, which hosts the plugins of the
 * registered extension modules.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {

    public RongExtension(Context context) {
        super(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
