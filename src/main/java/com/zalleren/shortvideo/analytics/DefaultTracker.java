package com.zalleren.shortvideo.analytics;

/**
 * The tracker of feeds whose actions are not reported: it sends nothing.
 */
public class DefaultTracker implements EventCallback {

    /**
     * Every id does nothing, so each named action, which routes to one of these ids through
     * EventCallback's defaults, sends nothing as well.
     */
    @Override
    public void onEvent1002() {
    }

    @Override
    public void onEvent1003() {
    }

    @Override
    public void onEvent1004() {
    }

    @Override
    public void onEvent1005() {
    }

    @Override
    public void onEvent1006() {
    }

    @Override
    public void onEvent1008() {
    }

    @Override
    public void onEvent1009() {
    }

    @Override
    public void onEvent1010() {
    }

    @Override
    public void onEvent1011() {
    }
}
