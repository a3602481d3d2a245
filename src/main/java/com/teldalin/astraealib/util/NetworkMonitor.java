package com.teldalin.astraealib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity and tells its listeners when it changes.
 */
public final class NetworkMonitor {

    public static final int STATE_CONNECTED = 100;
    public static final int STATE_TYPE_CHANGED = 101;
    public static final int STATE_DISCONNECTED = 102;

    public interface Listener {
        void onStateChanged(int state);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static int lastType = -1;

    private NetworkMonitor() {
    }

    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        lastType = activeType();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int type = activeType();
                int state = type < 0 ? STATE_DISCONNECTED
                        : lastType < 0 ? STATE_CONNECTED : type != lastType ? STATE_TYPE_CHANGED : -1;
                lastType = type;
                if (state >= 0) {
                    for (Listener listener : LISTENERS) {
                        listener.onStateChanged(state);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isConnected() {
        return activeType() >= 0;
    }

    public static boolean isWifi() {
        return activeType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        return activeType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static int activeType() {
        if (appContext == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
