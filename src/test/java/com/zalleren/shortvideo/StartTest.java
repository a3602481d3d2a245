package com.zalleren.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenShowsItsTabBarWithTheHomeTabInFront() throws Exception {
        Activity front = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();

        View tabs = front.findViewById(R.id.main_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(front.findViewById(R.id.main_tab_home).isSelected());
    }
}
