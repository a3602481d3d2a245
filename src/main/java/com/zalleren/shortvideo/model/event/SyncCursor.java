/*
 * Immutable value that keeps a since time, an until time and a count together as longs, so they
 * travel as one object.
 */
package com.zalleren.shortvideo.model.event;

public class SyncCursor {
    public final long sinceTime;
    public final long untilTime;
    public final long count;

    public SyncCursor(long sinceTime, long untilTime, long count) {
        this.sinceTime = sinceTime;
        this.untilTime = untilTime;
        this.count = count;
    }
}
