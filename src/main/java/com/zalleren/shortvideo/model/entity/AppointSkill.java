/*
 * Parcelable record of a skill that a user has submitted for review, with the reviewer and the
 * review status.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointSkill implements Parcelable {

	/**
	 * Review status values for the status field: 0 is pending, 1 has passed and -1 has not passed.
	 */
	public static final int INIT = 0;
	public static final int PASS = 1;
	public static final int UNPASS = -1;

	public String skill;
    public String operator; //审核操作者
    public String user_id;
    public int status; //状态

	public AppointSkill() {
	}

	/**
	 * Reads operator, skill, status and user_id. This is the order writeToParcel writes them, not
	 * the order the fields are declared in.
	 */
	protected AppointSkill(Parcel in) {
		this.operator = in.readString();
		this.skill = in.readString();
		this.status = in.readInt();
		this.user_id = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.operator);
		dest.writeString(this.skill);
		dest.writeInt(this.status);
		dest.writeString(this.user_id);
	}

	public static final Parcelable.Creator<AppointSkill> CREATOR = new Creator<AppointSkill>() {
		@Override
		public AppointSkill createFromParcel(Parcel source) {
			return new AppointSkill(source);
		}

		@Override
		public AppointSkill[] newArray(int size) {
			return new AppointSkill[size];
		}
	};
}
