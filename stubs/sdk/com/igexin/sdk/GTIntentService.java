/*
 * Stand-in for the Getui push SDK: the base of the app's push service. The SDK starts it with one
 * event in the intent, and it hands that event to the matching callback, then stops.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_EVENT = "com.igexin.sdk.event";
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.client_id";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    static final String EXTRA_ONLINE = "com.igexin.sdk.online";
    static final String EXTRA_ACTION = "com.igexin.sdk.action";
    static final String EXTRA_RESULT = "com.igexin.sdk.result";

    static final int EVENT_PID = 1;
    static final int EVENT_CLIENT_ID = 2;
    static final int EVENT_MESSAGE = 3;
    static final int EVENT_ONLINE = 4;
    static final int EVENT_COMMAND = 5;

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
                case EVENT_PID:
                    onReceiveServicePid(this, android.os.Process.myPid());
                    break;
                case EVENT_CLIENT_ID:
                    onReceiveClientId(this, clientId);
                    break;
                case EVENT_MESSAGE:
                    // Here the message carries only the client id and payload. The SDK's
                    // GTTransmitMessage also carries ids such as the task and message id.
                    onReceiveMessageData(this,
                            new GTTransmitMessage(clientId, intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                    break;
                case EVENT_ONLINE:
                    onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
                    break;
                case EVENT_COMMAND:
                    onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra(EXTRA_ACTION, 0),
                            intent.getStringExtra(EXTRA_RESULT)));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
