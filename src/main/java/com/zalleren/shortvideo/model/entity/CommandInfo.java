/*
 * Parcelable summary of a user profile (id, number, avatar, nickname, role and gender). It is
 * filled through chained setters, and writeToParcel and the Parcel constructor move all six fields
 * in declaration order.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommandInfo implements Parcelable {

	public String user_id;
	public String user_no;
	public String avatar;
	public String nickname;
	public int role_id;
	public int gender; //性别

	public CommandInfo() {
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public CommandInfo setUser_id(String user_id) {
		this.user_id = user_id;
		return this;
	}

	public CommandInfo setUser_no(String user_no) {
		this.user_no = user_no;
		return this;
	}

	public CommandInfo setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}

	public CommandInfo setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public CommandInfo setRole_id(int role_id) {
		this.role_id = role_id;
		return this;
	}

	public CommandInfo setGender(int gender) {
		this.gender = gender;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.user_id);
		dest.writeString(this.user_no);
		dest.writeString(this.avatar);
		dest.writeString(this.nickname);
		dest.writeInt(this.role_id);
		dest.writeInt(this.gender);
	}

	/**
	 * Reads the four strings and then the two ints, in the order writeToParcel wrote them.
	 */
	protected CommandInfo(Parcel in) {
		this.user_id = in.readString();
		this.user_no = in.readString();
		this.avatar = in.readString();
		this.nickname = in.readString();
		this.role_id = in.readInt();
		this.gender = in.readInt();
	}

	public static final Parcelable.Creator<CommandInfo> CREATOR = new Parcelable.Creator<CommandInfo>() {
		@Override
		public CommandInfo createFromParcel(Parcel source) {
			return new CommandInfo(source);
		}

		@Override
		public CommandInfo[] newArray(int size) {
			return new CommandInfo[size];
		}
	};
}
