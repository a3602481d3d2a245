/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.common): writes and reads message fields to a Parcel,
 * each value behind a presence flag so that null survives the trip.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class ParcelUtils {

    private static final int PRESENT = 1;
    private static final int ABSENT = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(ABSENT);
        } else {
            out.writeInt(PRESENT);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(PRESENT);
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, long value) {
        out.writeInt(PRESENT);
        out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(ABSENT);
        } else {
            out.writeInt(PRESENT);
            value.writeToParcel(out, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readString() : null;
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readInt() : 0;
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readLong() : 0L;
    }

    /** Reads a value written by writeToParcel(Parcel, Parcelable) through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != PRESENT) {
            return null;
        }
        try {
            Field field = cls.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) field.get(null);
            return creator.createFromParcel(in);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(cls.getName() + " has no public CREATOR", e);
        }
    }
}
