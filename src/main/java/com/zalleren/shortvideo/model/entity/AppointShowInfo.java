/*
 * View data for an appointment showcase: a user, a target time, an order count and small and large
 * image lists.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class AppointShowInfo {

	public UserInfo user;
	public long target_time;
	public long orders; //约会数
	public List<ImageInfo> small_list;
	public List<ImageInfo> big_list;
}
