package com.zalleren.shortvideo.api;

/**
 * The API hosts by environment, the same table that HostInterceptor routes requests with.
 */
public final class ApiHosts {

    /**
     * The same array object, not a copy: changing its rows changes HostInterceptor's routing.
     */
    public static final String[][] HOSTS = HostInterceptor.HOSTS;

    private ApiHosts() {
    }
}
