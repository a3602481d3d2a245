/*
 * Runs a timer that fires at once and then every five minutes; each tick has LocationUpdateAction
 * pick a usable provider and register locationListener with it. The listener stores the first fix
 * it gets, latitude in AppConfig.screenRatio and longitude in AppConfig.screenDensity, persists
 * both through AppPrefs and then unregisters, so each tick yields at most one fix. Destroying the
 * service removes the listener and stops the timer.
 */
package com.zalleren.shortvideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.teldalin.astraealib.util.AppPrefs;
import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class LocationService extends Service {
    /**
     * Order matters: with only coarse permission LocationUpdateAction offers just the first entry,
     * network, and with fine permission the entries are tried in this order.
     */
    static final String[] PROVIDERS = {"network", "passive", "gps"};
    private Subscription subscription;
    /**
     * Package-private so LocationUpdateAction and ProviderUpdateAction can reach the manager and
     * listener, both of which are set in onCreate before the first tick.
     */
    LocationManager locationManager = null;
    LocationUpdateListener locationListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Ticks are moved to the main thread because requestLocationUpdates, called downstream
        // without a Looper, needs one on the calling thread; an error ends the timer and is
        // printed by ErrorLogger.
        locationListener = new LocationUpdateListener();
        // 每隔5分钟更新一次
        subscription = Observable.interval(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(LocationUpdateAction.create(LocationService.this), ErrorLogger.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(locationListener);
        RxTransformers.unsubscribe(subscription);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private class LocationUpdateListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            Logger.logDebug("LocationService", "onLocationChanged:  " + location);
            if (location != null) {
                AppConfig.screenRatio = location.getLatitude();
                AppPrefs.setLatitude(LocationService.this, AppConfig.screenRatio);
                AppConfig.screenDensity = location.getLongitude();
                AppPrefs.setLongitude(LocationService.this, AppConfig.screenDensity);
            }
            // Updates are removed even when the location is null, so the listener then waits for
            // the next tick.
            locationManager.removeUpdates(locationListener);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
