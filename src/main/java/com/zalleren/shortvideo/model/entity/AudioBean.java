/*
 * Parcelable pair of an audio URL and its duration.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioBean implements Parcelable{

    public long duration;
    public String audio_url;

	public AudioBean() {
	}

	public AudioBean(long duration, String audio_url) {
		this.duration = duration;
		this.audio_url = audio_url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.duration);
		dest.writeString(this.audio_url);
	}

	/**
	 * Reads duration and then audio_url, matching the order of writeToParcel.
	 */
	protected AudioBean(Parcel in) {
		this.duration = in.readLong();
		this.audio_url = in.readString();
	}

	public static final Parcelable.Creator<AudioBean> CREATOR = new Parcelable.Creator<AudioBean>() {
		@Override
		public AudioBean createFromParcel(Parcel source) {
			return new AudioBean(source);
		}

		@Override
		public AudioBean[] newArray(int size) {
			return new AudioBean[size];
		}
	};
}
