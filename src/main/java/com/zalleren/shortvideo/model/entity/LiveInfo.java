/*
 * Live-call counters and state for a user. The class is Parcelable so it can be passed between
 * Android components, and live_status holds one of the STATE_ constants.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {
    public static final int STATE_FREE = 0;//空闲
    public static final int STATE_LIVING = 1;//直播中
    public static final int STATE_OFFLINE = 2;//离线
    /** 黑名单数量 */
    public long live_black_users;
    /** 直播计费标准 */
    public long fee_standard;
    /** 直播次数 */
    public long lives;
    /** 直播时长(分) */
    public long durations;
    /** 接听次数 */
    public long answers;
    /** 拒绝次数 */
    public long refuses;
    /** 直播状态 */
    public int live_status;

    public LiveInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel as six longs and then one int, in exactly the order
     * writeToParcel writes them. A field added on one side must be added on the other at the same
     * position.
     */
    protected LiveInfo(Parcel in) {
        live_black_users = in.readLong();
        fee_standard = in.readLong();
        lives = in.readLong();
        durations = in.readLong();
        answers = in.readLong();
        refuses = in.readLong();
        live_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(live_black_users);
        dest.writeLong(fee_standard);
        dest.writeLong(lives);
        dest.writeLong(durations);
        dest.writeLong(answers);
        dest.writeLong(refuses);
        dest.writeInt(live_status);
    }

    /**
     * Android uses this to recreate LiveInfo from a Parcel and to size typed arrays. Parcelable
     * requires it to be a public static field named CREATOR.
     */
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
