/*
 * Parcelable gift with price, check state, count and link. Gifts sort by price. isSender is
 * transient and left out of writeToParcel, so it never survives parcelling and is reset to false.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable, Comparable<GiftInfo> {

	public String giftNo;
	public long price; //价格
	public boolean isChecked;
	public String gift;
	public String href;
	public String hrefTip; //点击提示
	public int count; //个数

	/**
	 * transient keeps this flag out of Gson serialization by default.
	 */
	transient public boolean isSender; //是否发送者

	public GiftInfo() {
	}

	protected GiftInfo(Parcel in) {
		this.giftNo = in.readString();
		this.price = in.readLong();
		// A byte stands for the boolean: any non-zero value reads as true, and writeToParcel
		// writes 1 or 0.
		this.isChecked = in.readByte() != 0;
		this.gift = in.readString();
		this.href = in.readString();
		this.hrefTip = in.readString();
		this.count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.giftNo);
		dest.writeLong(this.price);
		dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
		dest.writeString(this.gift);
		dest.writeString(this.href);
		dest.writeString(this.hrefTip);
		dest.writeInt(this.count);
	}

	/**
	 * Flips the check state.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	@Override
	public int compareTo(GiftInfo giftInfo) {
		// Sorts by ascending price. A price of 5 against 3 gives 2, so the gift priced 5 sorts
		// after the one priced 3.
		return (int) (price - giftInfo.price);
	}

	public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
		@Override
		public GiftInfo createFromParcel(Parcel source) {
			return new GiftInfo(source);
		}

		@Override
		public GiftInfo[] newArray(int size) {
			return new GiftInfo[size];
		}
	};
}
