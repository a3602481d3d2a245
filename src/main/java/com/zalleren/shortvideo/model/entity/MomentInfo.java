/*
 * Post record for a feed list: text, optional image, video and audio objects, the author, a price
 * and counters. It is Parcelable so it can be passed between Android components, and it is a
 * MultiItemEntity whose getItemType picks one of three list styles from moment_id and video. The
 * chained setters return the instance, so a post can be built in one expression.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teldalin.astraealib.adapter.entity.MultiItemEntity;

import java.util.List;

public class MomentInfo implements Parcelable, MultiItemEntity {

    /**
     * Item types computed by getItemType; they are separate from the TYPE_ values below.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_VIDEO = 1;
    public static final int STYLE_RANKING = 2;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_REDPACKET = 2;
    /** 圈子的id */
    public String moment_id;
    /** 发布圈子的用户id */
    public String user_id;
    /** 圈子的内容 */
    public String content;
    /** 图片 */
    public ImageBean images;
    /** 视频 */
    public VideoBean video;

    /** 语音 */
    public AudioBean audio;

    /** 圈子发布用户信息 */
    public UserInfo user;
    /** 金额(分) */
    public long price;
    /** 状态 */
    public int status;

    public int live_status;
    /** 创建时间(ms) */
    public long create_time;
    /** 目标时间(ms) */
    public long target_time;
    public String product_id;
    /** 点赞数 */
    public int like_count;
    /** 评论数 */
    public int comment_count;
    /** 已打赏余额 */
    public long reward;
    /** 发红包金额 */
    public long reward_money;
    /** 是否点赞(0未点赞 1已点赞) */
    public int like_status;
    /** 是否支付 */
    public int pay;

    public List<AppointShowInfo> appointShowInfo;

    public MomentInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: strings first, then the four nested
     * parcelables, then the numbers. Each nested object is read with its own class loader so its
     * Creator can be found, and a null written by writeParcelable comes back as null.
     */
    protected MomentInfo(Parcel in) {
        moment_id = in.readString();
        user_id = in.readString();
        content = in.readString();
        images = in.readParcelable(ImageBean.class.getClassLoader());
        video = in.readParcelable(VideoBean.class.getClassLoader());
        audio = in.readParcelable(AudioBean.class.getClassLoader());
        user = in.readParcelable(UserInfo.class.getClassLoader());
        price = in.readLong();
        status = in.readInt();
        create_time = in.readLong();
        target_time = in.readLong();
        product_id = in.readString();
        like_count = in.readInt();
        comment_count = in.readInt();
        reward = in.readLong();
        reward_money = in.readLong();
        like_status = in.readInt();
        pay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moment_id);
        dest.writeString(user_id);
        dest.writeString(content);
        // writeParcelable records each nested object's class name, so images, video, audio and
        // user must themselves be Parcelable.
        dest.writeParcelable(images, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(user, flags);
        dest.writeLong(price);
        dest.writeInt(status);
        dest.writeLong(create_time);
        dest.writeLong(target_time);
        dest.writeString(product_id);
        dest.writeInt(like_count);
        dest.writeInt(comment_count);
        dest.writeLong(reward);
        dest.writeLong(reward_money);
        dest.writeInt(like_status);
        dest.writeInt(pay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory that Android looks up by the name CREATOR; newArray only allocates an
     * empty array.
     */
    public static final Creator<MomentInfo> CREATOR = new Creator<MomentInfo>() {
        @Override
        public MomentInfo createFromParcel(Parcel in) {
            return new MomentInfo(in);
        }

        @Override
        public MomentInfo[] newArray(int size) {
            return new MomentInfo[size];
        }
    };

    /**
     * Every setter returns this so calls can chain, e.g. new
     * MomentInfo().setMoment_id(id).setContent(text).
     */
    public MomentInfo setMoment_id(String moment_id) {
        this.moment_id = moment_id;
        return this;
    }

    public MomentInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public MomentInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public MomentInfo setImages(ImageBean images) {
        this.images = images;
        return this;
    }

    public MomentInfo setVideo(VideoBean video) {
        this.video = video;
        return this;
    }

    public MomentInfo setAudio(AudioBean audio) {
        this.audio = audio;
        return this;
    }

    public MomentInfo setUser(UserInfo user) {
        this.user = user;
        return this;
    }

    public MomentInfo setPrice(long price) {
        this.price = price;
        return this;
    }

    public MomentInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public MomentInfo setCreate_time(long create_time) {
        this.create_time = create_time;
        return this;
    }

    public MomentInfo setTarget_time(long target_time) {
        this.target_time = target_time;
        return this;
    }

    public MomentInfo setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public MomentInfo setLike_count(int like_count) {
        this.like_count = like_count;
        return this;
    }

    public MomentInfo setComment_count(int comment_count) {
        this.comment_count = comment_count;
        return this;
    }

    public MomentInfo setReward(long reward) {
        this.reward = reward;
        return this;
    }

    public MomentInfo setReward_money(long reward_money) {
        this.reward_money = reward_money;
        return this;
    }

    public MomentInfo setLike_status(int like_status) {
        this.like_status = like_status;
        return this;
    }

    public MomentInfo setPay(int pay) {
        this.pay = pay;
        return this;
    }

    @Override
    public int getItemType() {

        // Picks the style in this order. A null moment_id gives STYLE_RANKING (2) whatever the
        // media. Otherwise a missing video, or a video_url that is null or empty, gives
        // STYLE_NORMAL (0). Only a video with a non-empty url gives STYLE_VIDEO (1). Example:
        // moment_id "m1" with video_url "" yields 0, and moment_id null with any video yields 2.
        return moment_id == null ? STYLE_RANKING : video == null || TextUtils.isEmpty(video.video_url) ? STYLE_NORMAL : STYLE_VIDEO;
    }
}
