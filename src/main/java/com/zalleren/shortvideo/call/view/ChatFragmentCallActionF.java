/*
 * Rx Action1 bound to one ChatFragment. It passes each emitted item, cast to Void, along with that
 * fragment to ChatFragment.access$7700.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class ChatFragmentCallActionF implements Action1{

    private final ChatFragment fragment;

    private ChatFragmentCallActionF(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static Action1 create(ChatFragment fragment){
        return new ChatFragmentCallActionF(fragment);
    }
    @Override
    public void call(Object o) {
        ChatFragment.access$7700(fragment, (Void)o);
    }
}
