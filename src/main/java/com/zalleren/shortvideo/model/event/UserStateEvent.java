/*
 * Immutable event that pairs a user with a boolean flag; both are set once, and nothing here
 * rejects a null user.
 */
package com.zalleren.shortvideo.model.event;

import com.zalleren.shortvideo.model.entity.UserInfo;

public class UserStateEvent {

    public final UserInfo user;
    public final boolean flag;

    public UserStateEvent(UserInfo user, boolean flag) {
        this.user = user;
        this.flag = flag;
    }
}
