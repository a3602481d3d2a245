/*
 * Video item record that can be checked on and off through toggle and passed through an Android
 * Parcel. The Parcel constructor reads the fields in the order writeToParcel writes them, so both
 * must change together.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoBean implements Parcelable {

    public int bucketId;
    public int videoId;
    public long dateTaken;
    public long size;
    public int duration;
    public boolean needCrop;
    public boolean isChecked;
    public String path;
    public String resolution;
    public String cover;
    public String video_url;
    public List<String> thumbnails;

    public VideoBean() {
    }

    /**
     * Flips isChecked; calling it twice restores the starting state.
     */
    public void toggle() {
        this.isChecked = !isChecked;
    }

    /**
     * Fills only the listed fields: needCrop and isChecked stay false, and resolution, cover and
     * video_url stay null. The thumbnails list is stored as given.
     */
    public VideoBean(int bucketId, int videoId, long dateTaken, String path, int duration, long size, List<String> thumbnails) {
        this.bucketId = bucketId;
        this.videoId = videoId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.thumbnails = thumbnails;
    }

    protected VideoBean(Parcel in) {
        bucketId = in.readInt();
        videoId = in.readInt();
        dateTaken = in.readLong();
        size = in.readLong();
        duration = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        needCrop = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        path = in.readString();
        resolution = in.readString();
        cover = in.readString();
        video_url = in.readString();
        // A list written as null reads back as null rather than empty.
        thumbnails = in.createStringArrayList();
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    /**
     * 0 states that no file descriptors are written.
     */
    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeInt(videoId);
        dest.writeLong(dateTaken);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeByte((byte) (needCrop ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(path);
        dest.writeString(resolution);
        dest.writeString(cover);
        dest.writeString(video_url);
        dest.writeStringList(thumbnails);
    }
}
