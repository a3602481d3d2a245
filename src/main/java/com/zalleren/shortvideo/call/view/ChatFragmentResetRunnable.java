/*
 * Runnable that calls ChatFragment.access$8700 on its bound fragment each time it runs. This lets
 * the call be posted or scheduled without extra state.
 */
package com.zalleren.shortvideo.call.view;

final class ChatFragmentResetRunnable implements Runnable{
    private final ChatFragment fragment;
    private ChatFragmentResetRunnable(ChatFragment fragment){
        this.fragment=fragment;
    }
    public static Runnable create(ChatFragment fragment){
        return new  ChatFragmentResetRunnable(fragment);
    }

    @Override
    public void run() {
        ChatFragment.access$8700(fragment);
    }
}
