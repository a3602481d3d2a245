/*
 * Carries a recording request between screens as a Parcelable. Builder holds the default values,
 * and build() copies them into immutable fields. writeToParcel and the Parcel constructor move the
 * same ten values across in one fixed order, nine ints then a long, and the getters only read the
 * fields back.
 */
package com.zalleren.camera.model;

import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a recording screen is asked to record: the clip's length limits (ms) and the encoder's
 * settings. Built with {@link Builder}; unset values keep the defaults of a short clip.
 */
public class MediaRecorderConfig implements Parcelable {

    private final int maxDuration;
    private final int minDuration;
    private final int bitrate;
    private final int frameRate;
    private final int width;
    private final int height;
    private final int previewMode;
    private final int audioSource;
    private final int outputFormat;
    private final long maxFileSize;

    private MediaRecorderConfig(Builder b) {
        maxDuration = b.maxDuration;
        minDuration = b.minDuration;
        bitrate = b.bitrate;
        frameRate = b.frameRate;
        width = b.width;
        height = b.height;
        previewMode = b.previewMode;
        audioSource = b.audioSource;
        outputFormat = b.outputFormat;
        maxFileSize = b.maxFileSize;
    }

    /**
     * Reads back in exactly the order writeToParcel writes. Adding, removing or reordering a field
     * in one of the two without the other shifts every later value.
     */
    protected MediaRecorderConfig(Parcel in) {
        maxDuration = in.readInt();
        minDuration = in.readInt();
        bitrate = in.readInt();
        frameRate = in.readInt();
        width = in.readInt();
        height = in.readInt();
        previewMode = in.readInt();
        audioSource = in.readInt();
        outputFormat = in.readInt();
        maxFileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxDuration);
        dest.writeInt(minDuration);
        dest.writeInt(bitrate);
        dest.writeInt(frameRate);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(previewMode);
        dest.writeInt(audioSource);
        dest.writeInt(outputFormat);
        dest.writeLong(maxFileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Creator that Android's Parcel machinery looks up by the name CREATOR to rebuild
     * instances, for example from an Intent extra.
     */
    public static final Creator<MediaRecorderConfig> CREATOR = new Creator<MediaRecorderConfig>() {
        @Override
        public MediaRecorderConfig createFromParcel(Parcel in) {
            return new MediaRecorderConfig(in);
        }

        @Override
        public MediaRecorderConfig[] newArray(int size) {
            return new MediaRecorderConfig[size];
        }
    };

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPreviewMode() {
        return previewMode;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public static class Builder {
        /**
         * The duration limits are in milliseconds: 30,000 is 30 seconds, and the 3,000 below is 3
         * seconds.
         */
        private int maxDuration = 30_000;
        private int minDuration = 3_000;
        /**
         * Encoder bit rate in bits per second, so 1,000,000 is 1 Mbit/s.
         */
        private int bitrate = 1_000_000;
        private int frameRate = 20;
        private int width = 480;
        private int height = 480;
        /**
         * Left at int's default of 0.
         */
        private int previewMode;
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int outputFormat = MediaRecorder.OutputFormat.MPEG_4;
        /**
         * 20 MiB, that is 20 × 1024 × 1024 = 20,971,520 bytes; the L makes the product a long.
         */
        private long maxFileSize = 20L * 1024 * 1024;

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can make
         * several equal configs.
         */
        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
