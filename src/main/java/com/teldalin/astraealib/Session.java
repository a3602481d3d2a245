package com.teldalin.astraealib;

import android.text.TextUtils;

/**
 * The signed-in session: the user the requests are made for and the credential the login
 * service issued for that user. The account code writes it; the HTTP headers read it.
 */
public final class Session {

    /** The stored user that stands for "nobody signed in yet". */
    public static final String defaultUserId = "0";

    /**
     * Volatile so a write on one thread is seen by the next read on another. The two fields are
     * still read separately, so a reader may pair a new credential with the old user.
     */
    public static volatile String userId = defaultUserId;
    public static volatile String credential;

    private Session() {
    }

    /** True while a credential is held. */
    public static boolean isValid() {
        return !TextUtils.isEmpty(credential);
    }

    /** True while a credential is held for a user other than the default one. */
    public static boolean isActive() {
        return isValid() && !TextUtils.equals(defaultUserId, userId);
    }
}
