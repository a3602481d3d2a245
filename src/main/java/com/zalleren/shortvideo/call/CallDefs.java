package com.zalleren.shortvideo.call;

import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.model.entity.GiftInfo;

/**
 * One call as the call screens see it: its peer, its mode and money figures, and the actions the
 * user takes on it. The enums are also the events posted on the bus and sent on the wire by name.
 */
public interface CallDefs {

    /**
     * The constants travel by name, so renaming one changes what is posted and sent.
     */
    enum CallMode {
        NORMAL,
        RANDOM
    }

    enum CallState {
        INITIAL,
        WAITING,
        RINGING,
        CALLING,
        BILLING,
        REFUSED,
        CLOSED
    }

    /**
     * Renaming a constant changes the event name on the bus and on the wire.
     */
    enum CallEvent {
        BUSYING,
        HANGUP,
        REFUSE,
        TIMEOUT,
        KICKOUT,
        VIDEOON,
        VIDEOFF,
        FAILED,
        ACCEPT,
        NEXTONE
    }

    void onAnswered();

    void onEnded2();

    void close();

    void onRinging();

    void startBilling();

    void sendGift(GiftInfo gift);

    void setVideo(boolean enabled);

    PeerInfo getPeer();

    boolean isCaller();

    String getSecret();

    String getChannel();

    /**
     * Returned as a float, unlike the long free duration.
     */
    float getRate();

    CallMode getCallType();

    long getFreeDuration();
}
