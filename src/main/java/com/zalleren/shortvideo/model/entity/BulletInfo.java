/*
 * Notice message with a type, a template type, content and an optional attachment.
 */
package com.zalleren.shortvideo.model.entity;

public class BulletInfo {

	public boolean offline;
	public String noticeType;
	public String noticeTemplateType;
	public String content;
	public Attach attach;

	/**
	 * Attachment that names a sending user, a receiving user and a gift.
	 */
	public static class Attach {

		public UserInfo desUser;
		public UserInfo user;
		public GiftInfo gift;
	}

}
