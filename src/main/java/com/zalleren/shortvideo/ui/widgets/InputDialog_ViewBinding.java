/*
 * Binds InputDialog's views for Butter Knife. The constructor finds the editor and send views by
 * id in the inflated layout and assigns them to the dialog's fields, and unbind clears those
 * fields. findRequiredView throws when an id is missing from the layout.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class InputDialog_ViewBinding implements Unbinder {
    private InputDialog target;

    @UiThread
    public InputDialog_ViewBinding(InputDialog target, View source) {
        this.target = target;
        target.mEditor = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'mEditor'", EditText.class);
        target.mSend = Utils.findRequiredView(source, R.id.comment_send, "field 'mSend'");
    }

    @Override
    @CallSuper
    public void unbind() {
        InputDialog target = this.target;
        // Clearing target first makes a second unbind call throw, instead of silently running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mEditor = null;
        target.mSend = null;
    }
}
