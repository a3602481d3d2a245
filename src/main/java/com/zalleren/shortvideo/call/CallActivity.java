package com.zalleren.shortvideo.call;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The call screen. It shows the current call of {@link CallManager}; with no call there is
 * nothing to show, so it closes.
 */
public class CallActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CallManager.getSession() == null) {
            finish();
        }
    }
}
