/*
 * Mutable holder for the other party of a call: identity, display fields, a secret string, call
 * type, free duration, role and gender.
 */
package com.zalleren.shortvideo.call.bean;

public class PeerInfo {
    public String userId;
    public String userNo;
    public String nickname;
    public String avatar;

    public String secret;

    public String callType;

    public long freeDuration;

    public int roleId;
    public int gender;

    public PeerInfo() {
    }

    public PeerInfo(String userId, String userNo, String nickname, String avatar) {
        // The short form passes an empty secret and zero for roleId and gender; neither
        // constructor sets callType or freeDuration, so they stay null and 0.
        this(userId, userNo, nickname, avatar, "", 0, 0);
    }

    public PeerInfo(String userId, String userNo, String nickname, String avatar, String secret, int roleId, int gender) {
        this.userId = userId;
        this.userNo = userNo;
        this.nickname = nickname;
        this.avatar = avatar;
        this.secret = secret;
        this.roleId = roleId;
        this.gender = gender;
    }
}
