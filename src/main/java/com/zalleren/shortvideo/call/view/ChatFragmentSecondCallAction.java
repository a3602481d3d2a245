/*
 * Rx Action1 bound to one ChatFragment. It casts each emitted item to Void and passes it with that
 * fragment to ChatFragment.access$8000.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class ChatFragmentSecondCallAction implements Action1{

    private final ChatFragment fragment;
    private ChatFragmentSecondCallAction(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static Action1 create(ChatFragment fragment){
        return new ChatFragmentSecondCallAction(fragment);
    }
    @Override
    public void call(Object o) {
        ChatFragment.access$8000(fragment, (Void)o);
    }
}
