/*
 * Pairs one appointment type with a list of users, each carrying its own int target time.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class AppointCategoryInfo {

	public AppointType type;
	public List<DataList> data_list;

	public static class DataList {
		public UserInfo user;
		public int target_time; //约会时间
	}

}
