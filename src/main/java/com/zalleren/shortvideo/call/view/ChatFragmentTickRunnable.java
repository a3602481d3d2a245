/*
 * Runnable that calls ChatFragment.access$8400 on its bound fragment each time it runs. This lets
 * the call be posted or scheduled without extra state.
 */
package com.zalleren.shortvideo.call.view;

final class ChatFragmentTickRunnable implements  Runnable{
    private final ChatFragment fragment;
    private ChatFragmentTickRunnable(ChatFragment fragment){
        this.fragment = fragment;
    }
    public static Runnable create(ChatFragment fragment){
        return new ChatFragmentTickRunnable(fragment);
    }

    @Override
    public void run() {
        ChatFragment.access$8400(fragment);
    }
}
