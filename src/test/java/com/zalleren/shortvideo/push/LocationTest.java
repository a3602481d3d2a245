/*
 * Checks that launching into the main screen leads to a running LocationService, that its GPS fix
 * is recorded in AppConfig and AppPrefs, and that the service drops its location listener after
 * the fix. PushDriver.locate starts the service and delivers the fix. The controller it returns is
 * kept so that teardown can destroy the service before the app is closed.
 */
package com.zalleren.shortvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.teldalin.astraealib.util.AppPrefs;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.service.LocationService;
import com.zalleren.shortvideo.state.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * This stays null when the test fails before locate returns, which is why closeApp checks it.
     */
    private ServiceController<LocationService> service;

    @After
    public void closeApp() {
        if (service != null) {
            service.destroy();
        }
        AppDriver.closeAll();
    }

    @Test
    public void theMainScreenStartsTheLocationServiceWhichRecordsAFix() throws Exception {
        assertTrue(AppDriver.launch() instanceof MainActivity);
        service = PushDriver.locate(31.2304, 121.4737);

        // Coordinates are doubles, so each one is compared within a 1e-9 tolerance, both in
        // AppConfig and in AppPrefs.
        assertEquals(31.2304, AppConfig.screenRatio, 1e-9);
        assertEquals(121.4737, AppConfig.screenDensity, 1e-9);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(31.2304, AppPrefs.getLatitude(app), 1e-9);
        assertEquals(121.4737, AppPrefs.getLongitude(app), 1e-9);
        // One fix per tick: the listener is gone until the next one.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }
}
