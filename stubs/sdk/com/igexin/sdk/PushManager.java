/*
 * Stand-in for the Getui push SDK (not served by any registry). It keeps what the app sets on
 * it (the tags of this device); no push service is reached.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<Tag> tags = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the device's tags; 0 means accepted. */
    public synchronized int setTag(Context context, Tag[] newTags, String sn) {
        tags.clear();
        tags.addAll(Arrays.asList(newTags));
        return 0;
    }

    public synchronized List<Tag> getTags() {
        return new ArrayList<>(tags);
    }
}
