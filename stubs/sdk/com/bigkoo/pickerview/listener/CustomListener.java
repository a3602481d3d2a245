/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the hook that a picker calls with
 * the caller's own layout once it has inflated it, so the caller can wire that layout's buttons
 * (finish, cancel) to the picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
