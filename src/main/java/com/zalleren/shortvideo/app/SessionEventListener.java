/*
 * Passes network state changes to the session controller. On state 100 or 101 it starts a login
 * with no callback, but only while loginState is UNAVAILABLE, so a login already loading or done
 * is not restarted.
 */
package com.zalleren.shortvideo.app;

import com.teldalin.astraealib.util.NetworkMonitor;

final class SessionEventListener implements NetworkMonitor.Listener {
    private final AccountManager.SessionController controller;

    private SessionEventListener(AccountManager.SessionController controller) {
        this.controller = controller;
    }

    public static NetworkMonitor.Listener create(AccountManager.SessionController controller) {
        return new SessionEventListener(controller);
    }

    @Override
    public void onStateChanged(int state) {
        // these state changes retry the login while no session is set up
        switch (state) {
            case 100:
            case 101:
                if (controller.loginState == AccountManager.SessionController.SESSION_STATE_UNAVAILABLE) {
                    controller.login(null);
                }
                break;
        }
    }
}
