package com.zalleren.shortvideo.api;

import android.os.Build;
import android.text.TextUtils;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.util.DeviceInfo;

/**
 * The User-Agent of the app's requests: app, system and device; a request to the login service
 * also names its path and carries the session's credential, by which the service knows the
 * session it renews.
 */
final class UserAgentBuilder {

    private UserAgentBuilder() {
    }

    /**
     * Example without a path: "ShortVideo/1.0 (Linux; Android <os>; <model>) sdk/<level>".
     */
    static String build(String path) {
        StringBuilder agent = new StringBuilder("ShortVideo/1.0 (Linux; Android ")
                .append(DeviceInfo.getOsVersion()).append("; ").append(DeviceInfo.getModel())
                .append(") sdk/").append(Build.VERSION.SDK_INT);
        // A null path marks an ordinary request: neither path nor credential is added.
        if (path != null) {
            agent.append(" path/").append(path);
            // Skipped while no credential is held, so the agent then ends at the path.
            if (!TextUtils.isEmpty(Session.credential)) {
                agent.append(" credential/").append(Session.credential);
            }
        }
        return agent.toString();
    }
}
