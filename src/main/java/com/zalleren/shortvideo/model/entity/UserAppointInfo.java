/*
 * One appointment skill of a user: the application, its order count and the skill type. The class
 * is Parcelable so it can be passed between Android components, and Messages.SKILLS_OBJ lists it.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAppointInfo implements Parcelable {
    public AppointSkill apply;
    public long orders;
    public AppointType skill;

    public UserAppointInfo() {
    }

    /**
     * Reads the nested apply, then the long count, then the nested skill, matching the order of
     * writeToParcel. Each nested object is read with its own class loader.
     */
    protected UserAppointInfo(Parcel in) {
        apply = in.readParcelable(AppointSkill.class.getClassLoader());
        orders = in.readLong();
        skill = in.readParcelable(AppointType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(apply, flags);
        dest.writeLong(orders);
        dest.writeParcelable(skill, flags);
    }

    public static final Creator<UserAppointInfo> CREATOR = new Creator<UserAppointInfo>() {
        @Override
        public UserAppointInfo createFromParcel(Parcel in) {
            return new UserAppointInfo(in);
        }

        @Override
        public UserAppointInfo[] newArray(int size) {
            return new UserAppointInfo[size];
        }
    };
}
