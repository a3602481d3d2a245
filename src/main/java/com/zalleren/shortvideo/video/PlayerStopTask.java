/*
 * Wraps a player in a Runnable whose run() calls relayoutVideo(), so the call can be posted or
 * scheduled. create() is the only way to build one.
 */
package com.zalleren.shortvideo.video;

/**
 * Runs {@link VideoPlayerView#relayoutVideo()} on the given player.
 */
final class PlayerStopTask implements Runnable {
    private final VideoPlayerView player;

    private PlayerStopTask(VideoPlayerView player) {
        this.player = player;
    }

    public static Runnable create(VideoPlayerView player) {
        return new PlayerStopTask(player);
    }

    @Override
    public void run() {
        player.relayoutVideo();
    }
}
