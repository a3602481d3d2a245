/*
 * Checks the event-logging path end to end. A quick registration is followed by picking the female
 * option on the profile-completion screen, after which one session file under the app's
 * files/event folder must hold event 3007. The periodic uploader must then send that event to the
 * test server under the file's name as session id, and the file must be deleted afterwards. Before
 * each test, the EventLogger singleton is reset by reflection, and after each test the app is
 * closed.
 */
package com.zalleren.shortvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.authentication.view.UserInfoCompletionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * The host's part: each test stands for a new process, but the logger made by an earlier
     * test's application outlives it in this JVM (with that application's folder and a main-thread
     * queue that has since been cleared); this test's application gets its own.
     */
    @Before
    public void freshLogger() throws Exception {
        Field instance = EventLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The private static field is nulled before init runs, so the logger this test uses is
        // made with this test's application.
        instance.set(null, null);
        EventLogger.init(RuntimeEnvironment.getApplication());
    }

    /** The uploaded event of that name logged since a time, or null. */
    private static JsonObject uploaded(String event, long since) {
        try {
            JsonArray events = ServerClient.get("http://api.videoapp.example/test/log/events")
                    .getAsJsonObject("data").getAsJsonArray("result");
            for (JsonElement element : events) {
                JsonObject found = element.getAsJsonObject();
                // An event must match by name and must have a time no earlier than the test's
                // start, so events that earlier tests uploaded to the same server are ignored. The
                // first match in the list wins.
                if (event.equals(found.get("event").getAsString()) && found.get("time").getAsLong() >= since) {
                    return found;
                }
            }
        } catch (IOException e) {
            // not yet
        }
        return null;
    }

    @Test
    public void anEventIsKeptInTheSessionsFileAndUploadedThenRemoved() throws Exception {
        long start = System.currentTimeMillis();
        AppDriver.submitRegisterScreen(AppDriver.openLogin(AppDriver.launch()), R.id.login_tv_quick_reg, "13800000031", "secret66");
        Activity completion = AppDriver.followNextActivity(10000);
        assertTrue(completion instanceof UserInfoCompletionActivity);
        AppDriver.click(completion.findViewById(R.id.complete_tv_female));
        AppDriver.idleUntil(() -> true, 0);

        File[] kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "event").listFiles();
        assertEquals(1, kept.length);
        String stored = new String(Files.readAllBytes(kept[0].toPath()), "UTF-8");
        // The stored text is passed as the assertion message, so a failure prints what the file
        // actually held. The trailing comma must follow the last entry.
        assertTrue(stored, stored.contains("\"event\":\"3007\"") && stored.endsWith(","));

        // The uploader looks for stored files every two minutes.
        JsonObject[] sent = new JsonObject[1];
        assertTrue(AppDriver.idleUntil(() -> {
            // Each poll moves the main looper's clock five seconds forward, so the uploader's
            // two-minute period passes in simulated time while the server is polled within the
            // 20000 limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The one-element array lets the lambda hand the matched event back out, because
            // locals that a lambda captures must be effectively final.
            return (sent[0] = uploaded("3007", start)) != null;
        }, 20000));
        // The uploaded event's sessionId must equal the stored file's name.
        assertEquals(kept[0].getName(), sent[0].get("sessionId").getAsString());
        // Deletion may lag behind the upload, so it is polled for instead of being checked once.
        assertTrue(AppDriver.idleUntil(() -> !kept[0].exists(), 5000));
    }
}
