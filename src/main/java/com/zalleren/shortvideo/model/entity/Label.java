/*
 * Profile labels: one constellation string and two string lists. The class is Parcelable so it can
 * be passed between Android components, and Messages.LABEL_OBJ carries it in responses.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Label implements Parcelable {

    /** 星座 */
    public String constellation;
    /** 行业 */
    public List<String> industry;
    /** 性格 */
    public List<String> character;

    public Label() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing the order on one side
     * without the other misreads every later field.
     */
    protected Label(Parcel in) {
        constellation = in.readString();
        industry = in.createStringArrayList();
        character = in.createStringArrayList();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(constellation);
        dest.writeStringList(industry);
        dest.writeStringList(character);
    }

    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
