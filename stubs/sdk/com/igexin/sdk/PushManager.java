/*
 * Stand-in for the Getui push SDK. It gives this install a client id and starts the app's
 * registered intent service with it and with each message that arrives. No push service is
 * reached: a message arrives only through deliver(), the call that stands for the push channel.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK; the client id is made once per install and kept. */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        announceClientId();
    }

    /** Names the service that receives the client id and the messages. */
    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
        this.context = context.getApplicationContext();
        serviceClass = service;
        announceClientId();
    }

    private void announceClientId() {
        if (clientId != null && serviceClass != null) {
            start(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID));
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * A message sent through the push channel to a client id: it reaches the app's service only
     * when that id is this install's. Returns whether it was handed on.
     */
    public synchronized boolean deliver(String toClientId, byte[] payload) {
        if (clientId == null || serviceClass == null || !clientId.equals(toClientId)) {
            return false;
        }
        start(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    private void start(Intent intent) {
        intent.setClass(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }

    /** Sets the device's tags; 0 means accepted. */
    public int setTag(Context context, Tag[] newTags, String sn) {
        // Tags and sn are ignored and 0 always comes back. The SDK checks the tags and reports the
        // outcome through onReceiveCommandResult, which never happens here.
        return 0;
    }
}
