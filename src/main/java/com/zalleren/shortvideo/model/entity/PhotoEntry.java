/*
 * A gallery photo as the photo picker passes it around. The Parcelable pair writeToParcel and the
 * Parcel constructor carry the ids, the date, the path and the picked flag between screens. toggle
 * flips that flag.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the device's gallery (or just taken by the camera), and whether the user picked it.
 */
public class PhotoEntry implements Parcelable {

    public int bucketId;
    public int imageId;
    public long dateTaken;
    public String path;
    public boolean isChecked;

    public PhotoEntry() {
    }

    public PhotoEntry(int bucketId, int imageId, long dateTaken, String path) {
        this.bucketId = bucketId;
        this.imageId = imageId;
        this.dateTaken = dateTaken;
        this.path = path;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: two ints, a long, a string,
     * then a byte. Changing one side alone would shift every later field.
     */
    protected PhotoEntry(Parcel in) {
        bucketId = in.readInt();
        imageId = in.readInt();
        dateTaken = in.readLong();
        path = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeInt(imageId);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        // isChecked travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoEntry> CREATOR = new Creator<PhotoEntry>() {
        @Override
        public PhotoEntry createFromParcel(Parcel in) {
            return new PhotoEntry(in);
        }

        @Override
        public PhotoEntry[] newArray(int size) {
            return new PhotoEntry[size];
        }
    };
}
