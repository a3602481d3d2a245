/*
 * Captures a ViewGroup when it is created and, each time it runs, passes it to
 * ChatFragment$5.access$4500. This lets that call be posted to run later.
 */
package com.zalleren.shortvideo.call.view;

import android.view.ViewGroup;

final class ViewGroupCleanupRunnable implements Runnable{
    private final ViewGroup container;

    private ViewGroupCleanupRunnable(ViewGroup container){
        this.container= container;
    }
    public static Runnable create(ViewGroup container){
        return new ViewGroupCleanupRunnable(container);
    }

    @Override
    public void run() {
        ChatFragment$5.access$4500(container);
    }
}
