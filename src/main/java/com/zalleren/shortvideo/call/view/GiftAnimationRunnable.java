/*
 * Captures a ChatFragment$5 host, a GiftInfo and a ViewGroup container when it is created. When
 * run, it hands all three to ChatFragment$5.access$5300, so the work can be posted and run later
 * with the values fixed at posting time.
 */
package com.zalleren.shortvideo.call.view;

import android.view.ViewGroup;

import com.zalleren.shortvideo.model.entity.GiftInfo;

final class GiftAnimationRunnable implements Runnable{
    private final ChatFragment$5 host;
    private final GiftInfo info;
    private final ViewGroup container;

    private GiftAnimationRunnable(ChatFragment$5 host,GiftInfo info,ViewGroup container){
        this.host = host;
        this.info = info;
        this.container=container;
    }
    public static Runnable create(ChatFragment$5 host,GiftInfo info,ViewGroup container){
        return new GiftAnimationRunnable(host,info,container);
    }

    @Override
    public void run() {
        ChatFragment$5.access$5300(host,info,container);
    }
}
