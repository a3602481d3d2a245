/*
 * Parcelable pair of image lists, one small and one large, moved through typed list calls.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 小图与大图列表
 */
public class ImageBean implements Parcelable{

	public List<ImageInfo> small;
	public List<ImageInfo> big;

	public ImageBean() {
	}

	protected ImageBean(Parcel in) {
		// Reads the small list and then the big list, in the order writeTypedList wrote them. Each
		// element is rebuilt with ImageInfo.CREATOR.
		this.small = in.createTypedArrayList(ImageInfo.CREATOR);
		this.big = in.createTypedArrayList(ImageInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.small);
		dest.writeTypedList(this.big);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
		@Override
		public ImageBean createFromParcel(Parcel source) {
			return new ImageBean(source);
		}

		@Override
		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	};
}
