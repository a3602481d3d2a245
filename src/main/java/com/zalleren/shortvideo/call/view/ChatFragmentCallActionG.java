/*
 * Rx Action1 bound to one ChatFragment. It passes each emitted item, cast to Void, along with that
 * fragment to ChatFragment.access$7800.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class ChatFragmentCallActionG implements Action1{
    private  final ChatFragment fragment;



    private ChatFragmentCallActionG(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static Action1 create(ChatFragment fragment){
        return new ChatFragmentCallActionG(fragment);
    }
    @Override
    public void call(Object o) {
        ChatFragment.access$7800(fragment, (Void)o);

    }
}
