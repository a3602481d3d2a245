/*
 * Records analytics events twice: each call goes to MobclickAgent and is also appended as JSON to
 * a per-session file under the app's files directory, which a Handler-driven task later reads back
 * and posts to the server. init builds the single instance and starts that task, and logEvent
 * dereferences that instance, so init must run first. store and uploadFile share the session file
 * and use the instance lock, so an append and the rename done before an upload never overlap. The
 * upload task walks a list of files, one per handler run, waiting a second between files and two
 * minutes when the list is done or the device is offline.
 */
package com.zalleren.shortvideo.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.EventCollection;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserEvent;
import com.zalleren.shortvideo.state.AppConfig;

import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton wrapper that forwards events and page lifecycle calls to Umeng's MobclickAgent, and
 * holds a task that uploads stored event files.
 */
public class EventLogger {
    @SuppressLint("StaticFieldLeak")
    private static EventLogger instance = null;
    /**
     * Created on the thread that builds the instance, so the upload task and its callbacks run on
     * that thread's Looper; a thread without a Looper makes this constructor throw.
     */
    private final Handler handler;
    private int count = 0;
    /**
     * Random per process; names the file store appends to and tags every stored event.
     */
    private String sessionId;
    private final Context appContext;
    private long startTime;
    /**
     * Stays null if the secure settings lookup throws, and is then stored as null in each event.
     */
    private String androidId;
    private String filesDir;

    @SuppressLint("HardwareIds")
    private EventLogger(Context context) {
        handler = new Handler();
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        appContext = context.getApplicationContext();
        // Turns off the SDK's crash capture, its automatic activity duration tracking and its
        // debug logging.
        com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    /**
     * Only the first call builds the instance and posts the upload task, so later calls, with any
     * context, are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new EventLogger(context);
            instance.handler.post(instance.uploadTask);
        }
    }

    public static void logEvent(String eventId, Object... objects) {
        Logger.logDebug("EventLogger", eventId);
        UserEvent event = new UserEvent();
        event.event = eventId;
        // Arguments count as key/value pairs only when their number is even: ("a", 1, 2, 3) gives
        // the map {a=1}, since the pair (2, 3) has no String key, while ("a", 1, "b") is odd and
        // the event goes out with no parameters at all.
        if (objects != null && objects.length > 0 && objects.length % 2 == 0) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < objects.length; i += 2) {
                if (objects[i] instanceof String) {
                    String key = (String) objects[i];
                    Object val = objects[i + 1];
                    map.put(key, val);
                }
            }
            event.param = map;
            reportEventWithParams(instance.appContext, eventId, map);
        } else {
            reportEvent(instance.appContext, eventId);
        }
        // Stored after reporting, so the file copy carries the same map as param, or none.
        instance.store(event);
    }

    /** Appends the event to this session's file under event/, which the upload task sends. */
    private synchronized void store(UserEvent event) {
        event.androidId = androidId;
        event.sessionId = sessionId;
        event.time = System.currentTimeMillis();
        event.position = new UserEvent.Position();
        // The position fields carry AppConfig.screenRatio and screenDensity, not a location.
        event.position.lat = AppConfig.screenRatio;
        event.position.lon = AppConfig.screenDensity;
        File folder = new File(filesDir + "/event/");
        folder.mkdirs();
        // Opened in append mode; each event is written as JSON followed by a comma, and uploadFile
        // later drops the final comma to form a JSON array.
        try (FileOutputStream out = new FileOutputStream(new File(folder, sessionId), true)) {
            out.write((JsonUtils.toJson(event) + ",").getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void reportEvent(Context context, String eventId) {
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId);
    }

    private static void reportEventWithParams(Context context, String eventId, Map map) {
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, map);
    }

    public static void logEventId(int eventId, Object... params) {
        logEvent(String.valueOf(eventId), params);
    }

    public static void onResume(Activity activity) {
        Logger.logDebug("EventLogger", "onResume " + activity.getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.logDebug("EventLogger", "onPause " + activity.getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String pageId) {
        Logger.logDebug("EventLogger", "onPageStart " + pageId);
        com.umeng.analytics.MobclickAgent.onPageStart(pageId);
    }


    public static void onPageEnd(String pageId) {
        Logger.logDebug("EventLogger", "onPageEnd " + pageId);
        com.umeng.analytics.MobclickAgent.onPageEnd(pageId);
    }

    // Uploads stored event files one at a time while the network is available.
    private final Runnable uploadTask = new Runnable() {
        private File[] files;
        private int index = 0;

        {
            // Runs once as the instance is built: if a queue/ folder exists, its files form the
            // first list to send, and a folder that cannot be listed is deleted.
            File queue = new File(filesDir + "/queue/");
            if (queue.exists()) {
                files = queue.listFiles();
                if (files == null) {
                    queue.delete();
                }
            }
        }

        @Override
        public void run() {

            // A null list means a pass has not begun or has ended: relist event/, restart at index
            // 0 and upload on the next run a second later. If event/ does not exist, the listing
            // is null again and this repeats each second.
            if (files == null) {
                index = 0;
                files = new File(filesDir + "/event/").listFiles();
                handler.postDelayed(this, 1000);
                return;
            }
            uploadNext();
        }

        // Moves through the files one per run; uploadFile schedules the next run itself, so only
        // the directory and end-of-list branches post here. Offline, the index stays put and the
        // same file is tried again in 120 seconds.
        private void uploadNext() {
            if (NetworkMonitor.isConnected()) {
                if (index < files.length) {
                    if (files[index].isFile()) {
                        uploadFile(files[index]);
                        index++;
                    } else {
                        index++;
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    files = null;
                    handler.postDelayed(this, 120000);
                }
            } else {
                handler.postDelayed(this, 120000);
            }
        }

        private void uploadFile(File queued) {
            // store() keeps appending to this session's file, so it is moved aside first, under
            // the same lock, and the delete below removes only what was read here.
            final File file;
            synchronized (EventLogger.this) {
                File sending = new File(queued.getParent(), UUID.randomUUID().toString());
                file = queued.getName().equals(sessionId) && queued.renameTo(sending) ? sending : queued;
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                // Subtracting one drops the trailing comma: a file holding {"a":1},{"b":2}, has 16
                // bytes, 15 are read, and the body becomes {"dataCollection":[{"a":1},{"b":2}]}. A
                // file of zero or one byte has nothing to send and is deleted.
                int available = fileInputStream.available();
                available = available - 1;
                if (available > 0) {
                    byte[] bytes = new byte[available];
                    fileInputStream.read(bytes, 0, available);
                    String result = "{\"dataCollection\":[" + new String(bytes, 0, available) + "]}";
                    Logger.logDebugForClass(getClass(), result);
                    // The request runs on the io scheduler, while the next run is posted back
                    // through handler to its own thread.
                    ApiProvider.getUserApi().submitLog(JsonUtils.fromJson(result, EventCollection.class))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ItemCallback<Messages.LOGIN_BOOL_OBJ>() {
                                @Override
                                public void onResult(Messages.LOGIN_BOOL_OBJ result, int code) {
                                    // A false or null result keeps the file and moves on to the
                                    // next one.
                                    if (result != null && result.data != null && result.data) {
                                        file.delete();
                                    }
                                    handler.postDelayed(uploadTask, 1000);
                                }
                            });
                } else {
                    file.delete();
                    handler.postDelayed(uploadTask, 1000);
                }

                fileInputStream.close();
            } catch (Exception ex) {
                // A read or parse failure keeps the file and moves on to the next one after a
                // second.
                ex.printStackTrace();
                handler.postDelayed(uploadTask, 1000);
            }
        }
    };
}
