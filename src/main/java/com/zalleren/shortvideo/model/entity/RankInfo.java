/*
 * One ranking entry: the user and an order count, listed by Messages.RANK_OBJ.
 */
package com.zalleren.shortvideo.model.entity;

public class RankInfo {
    public UserInfo user;
    public int orders;

}
