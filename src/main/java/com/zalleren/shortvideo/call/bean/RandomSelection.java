/*
 * Parcelable holder for one int filter value, gender, so it can travel through intents or bundles.
 * CREATOR and writeToParcel form a matching pair that writes and reads just that one int.
 */
package com.zalleren.shortvideo.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomSelection implements Parcelable {
    public int gender;

    public RandomSelection() {
    }

    protected RandomSelection(Parcel in) {
        // Must mirror writeToParcel: one int, nothing else, or reading will shift.
        gender = in.readInt();
    }

    public static final Creator<RandomSelection> CREATOR = new Creator<RandomSelection>() {
        @Override
        public RandomSelection createFromParcel(Parcel in) {
            return new RandomSelection(in);
        }

        @Override
        public RandomSelection[] newArray(int size) {
            return new RandomSelection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gender);
    }
}
