/*
 * On each timer tick, builds a synchronous stream of the provider names the granted location
 * permission allows, keeps only enabled ones and passes the first to ProviderUpdateAction. For
 * example, with fine permission, network disabled and passive enabled, network is filtered out and
 * passive is taken; take(1) then unsubscribes, so gps is never offered.
 */
package com.zalleren.shortvideo.service;

import android.Manifest;
import android.content.pm.PackageManager;

import com.teldalin.astraealib.util.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

final class LocationUpdateAction implements Action1<Long> {
    private final LocationService service;
    private LocationUpdateAction(LocationService service) {
        this.service = service;
    }

    public static Action1<Long> create(LocationService service) {
        return new LocationUpdateAction(service);
    }

    @Override
    public void call(Long tick) {
        Logger.logInfo("LocationService", "--------------request update location");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                int pid = android.os.Process.myPid();
                int uid = android.os.Process.myUid();
                // 精确定位权限可用全部provider，粗略定位权限只用第一个
                int funcType = 0;
                if (service.getApplicationContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED) {
                    funcType = LocationService.PROVIDERS.length;
                } else if (service.getApplicationContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED) {
                    funcType = 1;
                }
                if (funcType > 0) {
                    for (int i = 0; i < funcType; i++) {
                        // Checking isUnsubscribed stops emission once take(1) has its provider.
                        if (!subscriber.isUnsubscribed())
                            subscriber.onNext(LocationService.PROVIDERS[i]);
                        if (i == funcType - 1) {
                            subscriber.onCompleted();
                        }
                    }
                } else {
                    // With no location permission the stream completes empty and no updates are
                    // requested.
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }
            }
        }).filter(ProviderEnabledChecker.create(service.locationManager)).take(1).subscribe(ProviderUpdateAction.create(service));
    }
}
