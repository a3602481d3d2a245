/*
 * Fee total and a list of invitation balance entries.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

/**
 * 邀请码得来的金币
 */
public class InviteBalance {

	public long sharing_fee;
	public List<InviteBalanceInfo> invite_sharing_infos;
}
