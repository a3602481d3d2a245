/*
 * Profile record for a user that Gson fills from JSON, accepting alternate key names for id,
 * nickname and avatar. It can also be passed through an Android Parcel and shown by an adapter as
 * a list item whose item type is hot_type. The Parcel constructor and writeToParcel must move the
 * fields in exactly the same order. isSelected is the only instance field left out of the Parcel,
 * so it comes back as true. The chained setters return the same instance, and clone gives a
 * shallow copy.
 */
package com.zalleren.shortvideo.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldalin.astraealib.adapter.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalleren.shortvideo.call.bean.RandomInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class UserInfo implements Parcelable, MultiItemEntity, Cloneable {

    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel is reset to true by this
     * initializer, whatever the sender held.
     */
    public boolean isSelected = true;

    /**
     * Login source codes 1002 to 1006, used by userType and login_type; only GUEST is checked
     * here, by isGuest.
     */
    public static final int GUEST = 1002;

    public static final int MOBILE = 1003;

    public static final int QQ = 1004;

    public static final int WX = 1005;

    public static final int WB = 1006;

    /**
     * Source-retention marker with no members: it is dropped at compile time and puts no limit on
     * the int values assigned.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType {
    }

    /**
     * Values of hot_type; because getItemType returns hot_type, these are the item types the
     * entity reports, e.g. 99 for a header row.
     */
    public static final int HOT_TYPE_HEADER_NEW = 99;

    public static final int HOT_TYPE_USER = 0;
    public static final int HOT_TYPE_EVENT = 1;
    public static final int HOT_TYPE_OTHER = 2;

    /**
     * Values of live_status, matching the comment on that field.
     */
    public static final int LIVE_STATUS_FREE = 0;
    public static final int LIVE_STATUS_LIVING = 1;
    public static final int LIVE_STATUS_OFFLINE = 2;

    /**
     * Gson reads this from "user_id" or "uId" but writes "user_id"; nickname and avatar below work
     * the same way with their alternates.
     */
    @SerializedName(value = "user_id", alternate = "uId")
    public String user_id;
    public String user_no, credential;
    @SerializedName(value = "nickname", alternate = "nickName")
    public String nickname;
    @SerializedName(value = "avatar", alternate = "portrait")
    public String avatar;
    public String big_avatar, mobile, remark, cover,
            banner;
    public int role_id, identified, gender, fans, follows, moments,
            daemon;
    public int follow_status;

    //标签
    public String identify_title;

    //生日
    public long birthday;

    //最新的红包时间
    public long last_red_packet_time;

    public long target_time, last_login_time, total_login_count, today_reward, total_reward;
    public long total_balance;
    public long total_cashing;
    public long create_time;
    public String daemon_avatar;
    public long durations;

    //等级
    public int level;

    //0 可提现， 1 提现中  2  不可提现
    public static final int AVAILABLE_CASH = 0, CASHING = 1, UNAVAILABLE_CASH = 2;

    /**
     * Stays AVAILABLE_CASH (0) until JSON or a Parcel supplies another value.
     */
    public int cash_type = AVAILABLE_CASH;

    public boolean is_app_newuser;

    //权限集合，允许的事件集合
    public int[] permission;

    public LiveInfo live;

    //热门自定义类型
    public int hot_type;

    //热门中间字段
    public int hot_level;

    //热门地址
    public String href;

    /**
     * Gson builds through the no-arg constructor, so JSON without "userType" keeps GUEST and
     * isGuest returns true.
     */
    @UserType
    public int userType = GUEST;

    //标签
    public Label labels;

    //用户定价
    public long fee_standard;

    //推荐随机信息
    public RandomInfo random_info;

    public long code_fee;

    public MomentInfo last_moment;

    //该用户的约会类型
    public List<AppointType> skills;

    //是否在直播按状态 0：空闲， 1：直播中， 2：下播
    public int live_status;

    public String area;

    /**
     * Has no initializer, so it starts at 0, which matches none of the 1002 to 1006 constants.
     */
    @UserType
    public int login_type;

    public String account;
    public String pwd;

    //评分
    public float star;

    //通话中订单
    public long during_orders;

    public long orders;

    public UserInfo() {

    }


    /**
     * Each setter assigns one field and returns this so calls can be chained, e.g. new
     * UserInfo().setUser_id(id).setNickname(name); not every field has a setter.
     */
    public UserInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public UserInfo setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public UserInfo setRole_id(int role_id) {
        this.role_id = role_id;
        return this;
    }

    public UserInfo setIdentified(int identified) {
        this.identified = identified;
        return this;
    }

    public UserInfo setIdentify_title(String identify_title) {
        this.identify_title = identify_title;
        return this;
    }

    public UserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * Named setUserNo but writes the user_no field.
     */
    public UserInfo setUserNo(String no) {
        this.user_no = no;
        return this;
    }

    public UserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public UserInfo setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
        return this;
    }

    public UserInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public UserInfo setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public UserInfo setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public UserInfo setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public UserInfo setFans(int fans) {
        this.fans = fans;
        return this;
    }

    public UserInfo setFollows(int follows) {
        this.follows = follows;
        return this;
    }

    public UserInfo setMoments(int moments) {
        this.moments = moments;
        return this;
    }

    public UserInfo setBirthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserInfo setLast_red_packet_time(long last_red_packet_time) {
        this.last_red_packet_time = last_red_packet_time;
        return this;
    }

    public UserInfo setTarget_time(long target_time) {
        this.target_time = target_time;
        return this;
    }

    public UserInfo setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
        return this;
    }

    public UserInfo setTotal_login_count(long total_login_count) {
        this.total_login_count = total_login_count;
        return this;
    }

    public UserInfo setDaemon(int daemon) {
        this.daemon = daemon;
        return this;
    }

    public UserInfo setDaemon_avatar(String daemon_avatar) {
        this.daemon_avatar = daemon_avatar;
        return this;
    }

    public UserInfo setToday_reward(long today_reward) {
        this.today_reward = today_reward;
        return this;
    }

    public UserInfo setTotal_reward(long total_reward) {
        this.total_reward = total_reward;
        return this;
    }

    public UserInfo setCreate_time(long create_time) {
        this.create_time = create_time;
        return this;
    }

    public UserInfo setIs_app_newuser(boolean is_app_newuser) {
        this.is_app_newuser = is_app_newuser;
        return this;
    }

    /**
     * Stores the caller's array itself, so later changes to that array are seen through this
     * object.
     */
    public UserInfo setPermission(int[] permission) {
        this.permission = permission;
        return this;
    }

    public UserInfo setUserType(@UserType int userType) {
        this.userType = userType;
        return this;
    }

    /**
     * True only when userType equals GUEST (1002); any other value, including 0, gives false.
     */
    public boolean isGuest() {
        return userType == GUEST;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; inserting, dropping or reordering
     * one on either side shifts every later read onto the wrong value. Nested objects, the int
     * array and the list come back as null if they were written as null.
     */
    protected UserInfo(Parcel in) {
        user_id = in.readString();
        user_no = in.readString();
        credential = in.readString();
        role_id = in.readInt();
        identified = in.readInt();
        identify_title = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        big_avatar = in.readString();
        mobile = in.readString();
        remark = in.readString();
        cover = in.readString();
        banner = in.readString();
        gender = in.readInt();
        fans = in.readInt();
        follows = in.readInt();
        moments = in.readInt();
        follow_status = in.readInt();
        birthday = in.readLong();
        last_red_packet_time = in.readLong();
        target_time = in.readLong();
        last_login_time = in.readLong();
        total_login_count = in.readLong();
        daemon = in.readInt();
        daemon_avatar = in.readString();
        today_reward = in.readLong();
        total_reward = in.readLong();
        total_balance = in.readLong();
        total_cashing = in.readLong();
        create_time = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        is_app_newuser = in.readByte() != 0;
        permission = in.createIntArray();
        hot_level = in.readInt();
        hot_type = in.readInt();
        level = in.readInt();
        href = in.readString();
        area = in.readString();
        live_status = in.readInt();
        userType = in.readInt();
        cash_type = in.readInt();
        durations = in.readLong();
        fee_standard = in.readLong();
        code_fee = in.readLong();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        labels = in.readParcelable(Label.class.getClassLoader());
        live = in.readParcelable(LiveInfo.class.getClassLoader());
        random_info = in.readParcelable(RandomInfo.class.getClassLoader());
        last_moment = in.readParcelable(MomentInfo.class.getClassLoader());
        skills = in.createTypedArrayList(AppointType.CREATOR);
        login_type = in.readInt();
        account = in.readString();
        pwd = in.readString();
        star = in.readFloat();
        during_orders = in.readLong();
        orders = in.readLong();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * 0 states that no file descriptors are written.
     */
    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, so a new field must go at the same
     * position in both, e.g. follow_status comes right after moments in each.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_no);
        dest.writeString(credential);
        dest.writeInt(role_id);
        dest.writeInt(identified);
        dest.writeString(identify_title);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(big_avatar);
        dest.writeString(mobile);
        dest.writeString(remark);
        dest.writeString(cover);
        dest.writeString(banner);
        dest.writeInt(gender);
        dest.writeInt(fans);
        dest.writeInt(follows);
        dest.writeInt(moments);
        dest.writeInt(follow_status);
        dest.writeLong(birthday);
        dest.writeLong(last_red_packet_time);
        dest.writeLong(target_time);
        dest.writeLong(last_login_time);
        dest.writeLong(total_login_count);
        dest.writeInt(daemon);
        dest.writeString(daemon_avatar);
        dest.writeLong(today_reward);
        dest.writeLong(total_reward);
        dest.writeLong(total_balance);
        dest.writeLong(total_cashing);
        dest.writeLong(create_time);
        dest.writeByte((byte) (is_app_newuser ? 1 : 0));
        dest.writeIntArray(permission);
        dest.writeInt(hot_level);
        dest.writeInt(hot_type);
        dest.writeInt(level);
        dest.writeString(href);
        dest.writeString(area);
        dest.writeInt(live_status);
        dest.writeInt(userType);
        dest.writeInt(cash_type);
        dest.writeLong(durations);
        dest.writeLong(fee_standard);
        dest.writeLong(code_fee);
        // flags are passed on so nested objects are written under the same write flags.
        dest.writeParcelable(labels, flags);
        dest.writeParcelable(live, flags);
        dest.writeParcelable(random_info, flags);
        dest.writeParcelable(last_moment, flags);
        // Written as a typed list, so it must be read back with AppointType.CREATOR.
        dest.writeTypedList(skills);
        dest.writeInt(login_type);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeFloat(star);
        dest.writeLong(during_orders);
        dest.writeLong(orders);
    }

    /**
     * Reports hot_type as the MultiItemEntity item type, so the HOT_TYPE_* constants are the
     * values returned: 0 for a user, 1 for an event, 2 for other, 99 for the header.
     */
    @Override
    public int getItemType () {
        return hot_type;
    }

    /**
     * Object.clone copies field by field: strings and primitives match, but permission, skills,
     * live, labels and the other objects are shared with the original, so changing their contents
     * shows in both. Implementing Cloneable is what lets super.clone succeed instead of throwing.
     */
    @Override
    public Object clone () throws CloneNotSupportedException {
        return super.clone();
    }
}
