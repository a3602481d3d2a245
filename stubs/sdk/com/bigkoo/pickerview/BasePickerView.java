/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): what the options and the time picker
 * share. A picker is a dialog at the bottom of the screen: the caller's layout (its buttons) above
 * the picker's own wheel views; the caller's buttons call returnData() and dismiss().
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout root;
    private Dialog dialog;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
    }

    /** Adds a wheel under the caller's layout. */
    protected void addWheel(View wheel) {
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        if (dialog == null) {
            // Always a Dialog here; the library shows a picker as an overlay on the activity's
            // decor view unless dialog mode is set.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Reports what the wheels show to the caller's select listener. */
    public abstract void returnData();
}
