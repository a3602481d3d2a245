package com.zalleren.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
        assertEquals(View.VISIBLE, front.findViewById(R.id.main_tabs).getVisibility());
        assertTrue(front.findViewById(R.id.main_tab_home).isSelected());
    }
}
