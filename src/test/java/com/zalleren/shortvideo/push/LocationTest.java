package com.zalleren.shortvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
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
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        assertTrue(AppDriver.launch() instanceof MainActivity);
        service = PushDriver.runStarted(LocationService.class);
        // The first tick asks the one enabled provider for a fix.
        assertTrue(AppDriver.idleUntil(() -> !locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(), 5000));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        AppDriver.idleUntil(() -> AppConfig.screenRatio == 31.2304, 2000);

        assertEquals(31.2304, AppConfig.screenRatio, 1e-9);
        assertEquals(121.4737, AppConfig.screenDensity, 1e-9);
        assertEquals(31.2304, AppPrefs.getLatitude(app), 1e-9);
        assertEquals(121.4737, AppPrefs.getLongitude(app), 1e-9);
        // One fix per tick: the listener is gone until the next one.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
