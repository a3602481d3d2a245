/*
 * Parcelable identity option with a title, an identity code, a status and a selection flag. Two
 * instances are equal when their identified codes match.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份信息
 */
public class IdentityBean implements Parcelable {

	public String identify_title;
	public int identified;
	public int status; //状态
	public boolean is_Selected;

	public IdentityBean() {
	}

	public IdentityBean(int identified, String identify_title) {
		this.identified = identified;
		this.identify_title = identify_title;
	}

	protected IdentityBean(Parcel in) {
		this.identify_title = in.readString();
		this.identified = in.readInt();
		this.status = in.readInt();
		// Reads the selection flag as a byte: non-zero means true.
		this.is_Selected = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.identify_title);
		dest.writeInt(this.identified);
		dest.writeInt(this.status);
		dest.writeByte(this.is_Selected ? (byte) 1 : (byte) 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<IdentityBean> CREATOR = new Creator<IdentityBean>() {
		@Override
		public IdentityBean createFromParcel(Parcel source) {
			return new IdentityBean(source);
		}

		@Override
		public IdentityBean[] newArray(int size) {
			return new IdentityBean[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IdentityBean)
			return identified == ((IdentityBean)obj).identified;
		else
			return super.equals(obj);
	}
}
