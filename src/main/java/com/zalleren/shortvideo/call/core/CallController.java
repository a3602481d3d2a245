package com.zalleren.shortvideo.call.core;

/**
 * Call controller which abstract source of call.
 * It may be Agora or Rong etc.
 */

public interface CallController {
    /**
     * Stores the call that every other method acts on, replacing any previous one.
     */
    void startSession(CallUi ui, String account, String channel);

    void invite(String channel);

    void acceptInvite();

    void refuseInvite();

    void rejectInvite(String channel, String account, String details);

    void endInvite();

    void leaveChannel();

    void sendMessage2(String text);

    void respond();
}
