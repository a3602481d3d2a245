/*
 * Filter predicate for LocationUpdateAction that keeps a provider name only if the given
 * LocationManager reports that provider as enabled.
 */
package com.zalleren.shortvideo.service;

import android.location.LocationManager;

import rx.functions.Func1;

final class ProviderEnabledChecker implements Func1<String, Boolean> {
    private final LocationManager manager;
    private ProviderEnabledChecker(LocationManager manager) {
        this.manager = manager;
    }

    public static Func1<String, Boolean> create(LocationManager manager) {
        return new ProviderEnabledChecker(manager);
    }
    @Override
    public Boolean call(String provider) {
        return manager.isProviderEnabled(provider);
    }
}
