package com.zalleren.shortvideo.analytics;

/**
 * What a feed reports as its user acts on it. A tracker sends each action under its event id
 * (onEventNNNN); the feed calls the actions by name, and each name stands for one id.
 */
public interface EventCallback {

    void onEvent1002();

    void onEvent1003();

    void onEvent1004();

    void onEvent1005();

    void onEvent1006();

    void onEvent1008();

    void onEvent1009();

    void onEvent1010();

    void onEvent1011();

    /**
     * Each default maps one action to one id. A tracker overrides the ids; a feed calls only the
     * names, so remapping an action means changing its default here.
     */
    default void onLockedImageClick() {
        onEvent1004();
    }

    default void onUnlockedImageClick() {
        onEvent1002();
    }

    default void onImageClick() {
        onEvent1003();
    }

    default void onLike() {
        onEvent1005();
    }

    default void onAvatarClick() {
        onEvent1006();
    }

    default void onAudioStop() {
        onEvent1008();
    }

    default void onAudioPlay() {
        onEvent1009();
    }

    default void onRefresh() {
        onEvent1010();
    }

    default void onLoadMore() {
        onEvent1011();
    }
}
