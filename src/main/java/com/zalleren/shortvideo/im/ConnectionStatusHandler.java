/*
 * Reacts to IM connection status changes, handling only KICKED_OFFLINE_BY_OTHER_CLIENT and
 * ignoring every other status. In that case it logs the account out and then opens AlertActivity
 * through a one-shot PendingIntent.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.app.PendingIntent;
import android.content.Intent;

import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.ui.usercenter.views.AlertActivity;

import io.rong.imlib.RongIMClient;

final class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {

    /**
     * The context passed to create, used both to build the intent and to send the PendingIntent.
     */
    private final Context context;

    private ConnectionStatusHandler(Context context) {
        this.context = context;
    }

    public static RongIMClient.ConnectionStatusListener create(Context context) {
        return new ConnectionStatusHandler(context);
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                try {
                    // Logout runs first, and a failure is only printed, so the alert still opens
                    // when logout throws.
                    AccountManager.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, AlertActivity.class);
                // NEW_TASK lets a non-activity context start the activity, and REORDER_TO_FRONT
                // brings an existing AlertActivity forward instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    // The intent is sent again as fill-in data, and a send failure such as a
                    // cancelled PendingIntent is printed and swallowed.
                    pending.send(context, 0, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }
}
