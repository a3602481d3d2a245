/*
 * Binds a ChatFragment and one GiftEvent when it is created. On each emitted Long it calls
 * ChatFragment.access$8300 with all three, so the same gift is paired with every value the stream
 * emits.
 */
package com.zalleren.shortvideo.call.view;

import com.zalleren.shortvideo.model.event.GiftEvent;

import rx.functions.Action1;

final class ChatFragmentGiftCallAction implements Action1 {

    private final ChatFragment fragment;
    private final GiftEvent gift;

    private ChatFragmentGiftCallAction(ChatFragment fragment, GiftEvent gift) {
        this.fragment = fragment;
        this.gift = gift;

    }

    public static Action1 create(ChatFragment fragment, GiftEvent gift) {
        return new ChatFragmentGiftCallAction(fragment, gift);
    }

    @Override
    public void call(Object o) {
        ChatFragment.access$8300(fragment, gift, (Long) o);
    }
}
