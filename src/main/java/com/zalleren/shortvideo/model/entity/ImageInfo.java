/*
 * Parcelable image size and URL. All fields are final, so they are set only in the two
 * constructors.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable{

    public final int width;
	public final int height;
	public final String image_url;

    /**
     * Declared fields are final, so the values set here cannot be reassigned afterwards.
     */
    public ImageInfo(int width, int height, String image_url) {
		this.width = width;
		this.height = height;
		this.image_url = image_url;
	}

	/**
	 * Reads width, height and then the URL, which is the write order of writeToParcel.
	 */
	protected ImageInfo(Parcel in) {
		this.width = in.readInt();
		this.height = in.readInt();
		this.image_url = in.readString();
	}

	public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel source) {
			return new ImageInfo(source);
		}

		@Override
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.image_url);
	}
}
