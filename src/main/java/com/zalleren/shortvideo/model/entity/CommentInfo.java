/*
 * Comment on a moment, with author and reply-target details, built from JSON by Gson.
 */
package com.zalleren.shortvideo.model.entity;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {

	public String user_id;
	public String des_user_id;

	/**
	 * When reading, Gson fills this field from either the "comment_id" key or the "id" key. When
	 * writing, it uses "comment_id".
	 */
	@SerializedName(value = "comment_id", alternate = {"id"})
	public String comment_id;

	public String moment_id;
	public String content;
	public String avatar;
	public String nickname;
	public String des_nickname;
	public int level; //用户等级
	public int gender; //性别
	public int identified; //身份
	public int role_id; //身份
	public long create_time; //发布时间
	public long target_time;
}
