package com.zalleren.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void launcherLeadsThroughTheSplashToTheMainScreenWithItsTabs() throws Exception {
        Activity front = AppDriver.launch();

        assertTrue(front instanceof MainActivity);
        ViewGroup bar = (ViewGroup) front.findViewById(R.id.main_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.append(((TextView) bar.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("首页 发现 消息 心动 我的 ", tabs.toString());
        assertTrue(front.findViewById(R.id.main_tab_home).isSelected());

        // Back on the main screen leaves the app: the screen finishes and is destroyed.
        front.onBackPressed();
        assertTrue(front.isFinishing());
        AppDriver.destroyFinished();
        assertTrue(front.isDestroyed());
    }
}
