/*
 * Appointment order record that Android can pass between components as a Parcelable and that a
 * list adapter can show in one of two layouts. The adapter calls getItemType, which picks the
 * layout from the status code. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because the parcel holds values with no names. Every declared field is
 * written and read back, including the nested UserInfo.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldalin.astraealib.adapter.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppointOrder implements Parcelable, MultiItemEntity {

	/**
	 * View type ids that getItemType returns to the multi-item adapter.
	 */
	public static final int COUNTER_LAYOUT = 1;
	public static final int NORMAL_LAYOUT = 2;
	/**
	 * Status codes stored in the status field. INIT and CONFIRM select the counter layout, and
	 * every other code selects the normal layout.
	 */
	public static final int INIT = 0;
	public static final int CANCEL = 1; //取消
	public static final int ACANCEL = 2; //已取消
	public static final int CONFIRM = 3; //确认
	public static final int REJECT = 4; //拒绝
	public static final int BACK = 5; //还回去
	public static final int FINISH = 6; //完成
	public static final int AFINISH = 7; //已完成
	public static final int BACKMONEY = 8; //退款

	public long now;
	public int records;
	public String des_user_id;
    public String order_id;
    public int total_cost; //总价格
    public int user_cost; //用户的价格
    public int des_user_cost;
    public String reason;
    public String type;
    public String status_label;
    public String status_desc;
    public long target_time;
    public long limit_time; //未操作过期时间
    public long create_time; //创建时间
    public long start_time;
    public long update_time;
    public int status; //订单状态
    public String user_id;
    public UserInfo user;
    public String remark; //详情描述

	@Override
	public int getItemType() {
		// A status of 3 (CONFIRM) gives COUNTER_LAYOUT (1). A status of 6 (FINISH) gives
		// NORMAL_LAYOUT (2).
		return status == INIT || status == CONFIRM ? COUNTER_LAYOUT : NORMAL_LAYOUT;
	}

	/**
	 * This annotation has no members and SOURCE retention, so it exists only for source tools and
	 * is gone after compilation.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Status {}

	public AppointOrder() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.des_user_id);
		dest.writeString(this.order_id);
		dest.writeString(this.reason);
		dest.writeString(this.status_label);
		dest.writeString(this.status_desc);
		// The nested user is written with its own writeToParcel, so UserInfo must also be
		// Parcelable.
		dest.writeParcelable(this.user, flags);
		dest.writeLong(this.start_time);
		dest.writeLong(this.limit_time);
		dest.writeLong(this.create_time);
		dest.writeLong(this.update_time);
		dest.writeLong(this.target_time);
		dest.writeInt(this.records);
		dest.writeInt(this.status);
		dest.writeInt(this.user_cost);
		dest.writeInt(this.total_cost);
		dest.writeString(this.type);
		dest.writeString(this.user_id);
		dest.writeLong(this.now);
		dest.writeInt(this.des_user_cost);
		dest.writeString(this.remark);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Mixing long and int reads out of
	 * sequence would misalign the whole parcel.
	 */
	protected AppointOrder(Parcel in) {
		this.des_user_id = in.readString();
		this.order_id = in.readString();
		this.reason = in.readString();
		this.status_label = in.readString();
		this.status_desc = in.readString();
		// The UserInfo class loader lets the parcel find the right class when it rebuilds the
		// nested user.
		this.user = in.readParcelable(UserInfo.class.getClassLoader());
		this.start_time = in.readLong();
		this.limit_time = in.readLong();
		this.create_time = in.readLong();
		this.update_time = in.readLong();
		this.target_time = in.readLong();
		this.records = in.readInt();
		this.status = in.readInt();
		this.user_cost = in.readInt();
		this.total_cost = in.readInt();
		this.type = in.readString();
		this.user_id = in.readString();
		this.now = in.readLong();
		this.des_user_cost = in.readInt();
		this.remark = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild orders and arrays of orders from a parcel.
	 */
	public static final Creator<AppointOrder> CREATOR = new Creator<AppointOrder>() {
		@Override
		public AppointOrder createFromParcel(Parcel source) {
			return new AppointOrder(source);
		}

		@Override
		public AppointOrder[] newArray(int size) {
			return new AppointOrder[size];
		}
	};
}
