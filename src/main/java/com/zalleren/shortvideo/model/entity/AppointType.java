/*
 * Parcelable appointment type with display text, price and status. Two instances count as equal
 * when their id strings match. writeToParcel and the Parcel constructor move the same ten fields
 * in the same order.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointType implements Parcelable {

	public String des;
    public String icon;
    public String id;
    public String name;
    public int price;
    public String price_desc; //价格描述,每次/每小时...
    public String units; //单位元,
    public String des1; //点击展示的界面tip,
    public int pos; //点击后最佳展示位置

	/**
	 * A status of 0 means the type is shown as out of service.
	 */
	public int status; //0- 不展示: 暂停服务

	public AppointType() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.des);
		dest.writeString(this.icon);
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.price_desc);
		dest.writeString(this.units);
		dest.writeString(this.des1);
		dest.writeInt(this.pos);
		dest.writeInt(this.status);
		dest.writeInt(this.price);
	}

	/**
	 * Reads in the write order, with the strings first and then pos, status and price. price is
	 * declared earlier but travels last.
	 */
	protected AppointType(Parcel in) {
		this.des = in.readString();
		this.icon = in.readString();
		this.id = in.readString();
		this.name = in.readString();
		this.price_desc = in.readString();
		this.units = in.readString();
		this.des1 = in.readString();
		this.pos = in.readInt();
		this.status = in.readInt();
		this.price = in.readInt();
	}

	public static final Creator<AppointType> CREATOR = new Creator<AppointType>() {
		@Override
		public AppointType createFromParcel(Parcel source) {
			return new AppointType(source);
		}

		@Override
		public AppointType[] newArray(int size) {
			return new AppointType[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AppointType)
			return id.equals(((AppointType) obj).id);
		else
			return super.equals(obj);
	}
}
