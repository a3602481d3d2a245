/*
 * Main feed payload: two UserInfo lists, returned inside Messages.MAIN_FEED_OBJ.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class MainFeedBean {

    public List<UserInfo> hot_avatar_users;
    public List<UserInfo> hot_banner_users;

    public MainFeedBean() {
    }
}
