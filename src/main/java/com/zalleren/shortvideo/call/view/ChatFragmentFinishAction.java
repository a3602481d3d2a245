/*
 * Shared Action1 that hands each item, cast to Void, to the static ChatFragment.access$7900. It
 * keeps no fragment, so a single instance serves every subscription.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class ChatFragmentFinishAction implements Action1{
    private final static ChatFragmentFinishAction INSTANCE = new ChatFragmentFinishAction();
    private ChatFragmentFinishAction (){}
    public static Action1 instance(){
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ChatFragment.access$7900((Void)o);


    }
}
