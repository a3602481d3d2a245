/*
 * Registers the service's shared listener with the chosen provider, asking for updates at most
 * every 1000 ms and 10 m; the listener unregisters itself after its first fix.
 */
package com.zalleren.shortvideo.service;

import rx.functions.Action1;

final class ProviderUpdateAction implements Action1<String> {
    private final LocationService service;

    private ProviderUpdateAction(LocationService service) {
        this.service = service;
    }

    public static Action1<String> create(LocationService service) {
        return new ProviderUpdateAction(service);
    }

    @Override
    public void call(String provider) {
        service.locationManager.requestLocationUpdates(provider, 1000, 10, service.locationListener);
    }
}
