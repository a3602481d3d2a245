package com.zalleren.shortvideo.video;

import android.support.v4.app.Fragment;

public class VideoPlaybackUtils {
    /**
     * pause the shared player, if any.
     */
    public static void stopPlayer() {
        if (BaseVideoHolder.player != null)
            BaseVideoHolder.player.onPause();
    }

    /**
     * pause the shared player if it belongs to the given fragment and no holder is marked.
     *
     * @param fragment a video belonged.
     */
    public static void stopForFragment(Fragment fragment) {
        // Pauses only when no holder is marked, because a marked holder may still take the player
        // over.
        if (BaseVideoHolder.player != null
                && BaseVideoHolder.player.playerCallback != null
                && ((BaseVideoHolder) BaseVideoHolder.player.playerCallback).fragment == fragment
                && (BaseVideoHolder.lastHolder == null || BaseVideoHolder.lastHolder.get() == null)) {
            BaseVideoHolder.player.onPause();
        }
    }

    /**
     * stop the shared player if it belongs to the given fragment.
     *
     * @param fragment a video belonged.
     */
    public static void pauseForFragment(Fragment fragment) {
        if (BaseVideoHolder.player != null && BaseVideoHolder.player.playerCallback != null
                && ((BaseVideoHolder) BaseVideoHolder.player.playerCallback).fragment == fragment) {
            BaseVideoHolder.player.stop();
        }
    }

    /**
     * whether the shared player is playing.
     */
    public static boolean isPlaying() {
        // Reports whatever exitFullScreen returns. It is false when no player exists.
        return BaseVideoHolder.player != null && BaseVideoHolder.player.exitFullScreen();
    }
}
