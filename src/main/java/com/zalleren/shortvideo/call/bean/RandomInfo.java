/*
 * Parcelable holder for a user id and three long amounts (balance, limit, duration), so it can be
 * passed through Android intents or bundles. CREATOR rebuilds it through the protected Parcel
 * constructor, which must read fields in exactly the order writeToParcel writes them.
 */
package com.zalleren.shortvideo.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomInfo implements Parcelable {
    public long duration;
    public long limit;
    public long balance;
    public String user_id;

    public RandomInfo() {
    }

    /**
     * The read order is user_id, balance, limit, duration, which is not declaration order; it must
     * stay in step with writeToParcel or the longs land in the wrong fields.
     */
    protected RandomInfo(Parcel in) {
        user_id = in.readString();
        balance = in.readLong();
        limit = in.readLong();
        duration = in.readLong();
    }

    public static final Creator<RandomInfo> CREATOR = new Creator<RandomInfo>() {
        @Override
        public RandomInfo createFromParcel(Parcel in) {
            return new RandomInfo(in);
        }

        @Override
        public RandomInfo[] newArray(int size) {
            return new RandomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeLong(balance);
        dest.writeLong(limit);
        dest.writeLong(duration);
    }
}
