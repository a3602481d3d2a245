/*
 * Forwards each playback callback of EventCallback to EventLogger as a numeric event id.
 */
package com.zalleren.shortvideo.analytics;

/**
 * Every method passes its id with no parameters, so logEventId reports it without a map and stores
 * it like any other event; EventLogger.init must have run first.
 */
public class PlaybackEventTracker implements EventCallback {
    @Override
    public void onEvent1004() {
        EventLogger.logEventId(1004);
    }

    @Override
    public void onEvent1002() {
        EventLogger.logEventId(1002);
    }

    @Override
    public void onEvent1003() {
        EventLogger.logEventId(1003);
    }

    @Override
    public void onEvent1005() {
        EventLogger.logEventId(1005);
    }

    @Override
    public void onEvent1006() {
        EventLogger.logEventId(1006);
    }

    @Override
    public void onEvent1008() {
        EventLogger.logEventId(1008);
    }

    @Override
    public void onEvent1009() {
        EventLogger.logEventId(1009);
    }

    @Override
    public void onEvent1010() {
        EventLogger.logEventId(1010);
    }

    @Override
    public void onEvent1011() {
        EventLogger.logEventId(1011);
    }
}
