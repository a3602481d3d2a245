package com.zalleren.shortvideo.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.service.GetuiIntentService;
import com.zalleren.shortvideo.service.LocationService;
import com.zalleren.shortvideo.state.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The host's part for services: runs each service the app (or the push SDK) asked Android to
 * start, as the system would; and the outside party's part: a notice from another user through
 * the push channel.
 */
public final class PushDriver {

    /**
     * Keyed by identity, so two identical start requests count as two starts, and each runs once.
     */
    private static Set<Intent> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Object application;

    private PushDriver() {
    }

    /** Starts, once each, the services of a type that were asked for; the last one's controller. */
    public static <T extends Service> ServiceController<T> runStarted(Class<T> type) {
        // A new application means a new test. Its started services are a fresh list, so the
        // intents handled before are dropped.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            handled.clear();
        }
        ServiceController<T> last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Only explicit intents naming this class are run; implicit ones are skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())
                    && handled.add(intent)) {
                // Each request builds and creates its own instance. Start ids go 1, 2, 3 in the
                // order of handling within a test.
                last = Robolectric.buildService(type, intent).create().startCommand(0, handled.size());
            }
        }
        AppDriver.idleUntil(() -> true, 0);
        // Null when no new request of this type was found.
        return last;
    }

    /**
     * The device's position as its one enabled provider (GPS) reports it: the location service
     * that the main screen asked for runs, its first tick asks for a fix, and the fix comes. The
     * service's controller, to end it after the test.
     */
    public static ServiceController<LocationService> locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the service runs, so it may ask for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Network and passive are turned off, so GPS is the only enabled provider the service can
        // register with.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<LocationService> service = runStarted(LocationService.class);
        // A simulated fix reaches only listeners already registered, so it waits for the service's
        // request first.
        assertTrue(AppDriver.idleUntil(() -> !locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(), 5000));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        // The outcome is not asserted here; callers check the values.
        AppDriver.idleUntil(() -> AppConfig.screenRatio == latitude, 2000);
        return service;
    }

    /** Signs in through the login screen with a new account that has a profile; the user id. */
    static String signIn(Activity main, String mobile) throws Exception {
        String userId = ServerClient.member(mobile, "nickname", "user" + mobile, "avatar", "image/" + mobile + ".jpg").user_id;
        AppDriver.signIn(main, mobile, "secret66");
        return userId;
    }

    /** Whether the server holds a push client for the user. */
    public static boolean bound(String userId) {
        try {
            return ServerClient.get("http://api.videoapp.example/test/push/binding?userId=" + userId)
                    .getAsJsonObject("data").get("result").isJsonObject();
        } catch (IOException e) {
            // A failed request reads as unbound, so callers polling with idleUntil keep trying.
            return false;
        }
    }

    /** A notice sent by one user to another, carried to the receiver's device and handled there. */
    public static boolean send(String from, String to, String noticeType, JsonObject fields) throws IOException {
        // Adds to the caller's object, which is changed by this call.
        fields.addProperty("to", to);
        fields.addProperty("noticeType", noticeType);
        JsonObject sent = ServerClient.post("http://api.videoapp.example/test/push/send", fields, from)
                .getAsJsonObject("data").getAsJsonObject("result");
        // Delivered to the client id the server returned for the receiver.
        boolean delivered = PushManager.getInstance().deliver(sent.get("client_id").getAsString(),
                sent.get("payload").getAsString().getBytes(StandardCharsets.UTF_8));
        // Delivery only asks Android to start the push service; this runs it so the notice is
        // handled.
        runStarted(GetuiIntentService.class);
        return delivered;
    }

    /** A payload the push channel brings to this install, handled by the app's push service. */
    public static boolean deliverHere(JsonObject payload) {
        boolean delivered = PushManager.getInstance().deliver(
                PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()),
                payload.toString().getBytes(StandardCharsets.UTF_8));
        runStarted(GetuiIntentService.class);
        return delivered;
    }
}
