/*
 * Runnable that calls ChatFragment.access$8500 on its bound fragment each time it runs. This lets
 * the call be posted or scheduled without extra state.
 */
package com.zalleren.shortvideo.call.view;

final class ChatFragmentUpdateRunnable implements  Runnable{
    private final ChatFragment fragment;
    private ChatFragmentUpdateRunnable(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static Runnable create(ChatFragment fragment){
        return new ChatFragmentUpdateRunnable(fragment);
    }

    @Override
    public void run() {

        ChatFragment.access$8500(fragment);
    }
}
