/*
 * Sends a video as a message, holding its URL, cover image, size, duration and the sender's user
 * info. It is built from a VideoBean when sending, from UTF-8 JSON bytes on receipt, and from a
 * Parcel through CREATOR. encode() and writeToParcel produce the matching forms. The JSON keys and
 * the parcel order (URL, cover, size, duration, user) must stay in step with their readers.
 */
package com.zalleren.shortvideo.im;

import android.os.Parcel;

import com.zalleren.shortvideo.model.entity.VideoBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "Astraea: VideoMsg", flag = 3)
public class VideoMessage extends MessageContent {

    /**
     * Field names are used unchanged as the JSON keys, e.g. this one is stored under "video_url".
     */
    public String video_url;
    public String cover;
    public long size;
    public int duration;

    /**
     * Copies only the four video fields from the bean. User info is not set here.
     */
    public VideoMessage(VideoBean videoBean) {
        this.video_url = videoBean.video_url;
        this.cover = videoBean.cover;
        this.size = videoBean.size;
        this.duration = videoBean.duration;
    }

    /**
     * Unlike CallMessage and RedPacketMessage, this also passes the bytes to the base class
     * constructor before parsing them. Every key is optional: an absent one keeps null or 0, and a
     * parse error is logged with the same defaults.
     */
    public VideoMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("video_url")) {
                video_url = jsonObj.optString("video_url");
            }
            if (jsonObj.has("cover")) {
                cover = jsonObj.optString("cover");
            }
            if (jsonObj.has("size")) {
                // size is read as a long and duration as an int, matching the field types.
                size = jsonObj.optLong("size");
            }
            if (jsonObj.has("duration")) {
                duration = jsonObj.optInt("duration");
            }
            if (jsonObj.has("user")) {
                JSONObject user = jsonObj.optJSONObject("user");
                setUserInfo(this.parseJsonToUserInfo(user));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * put drops a key whose value is null, so a missing URL or cover is left out. Returns null
     * only if the UTF-8 conversion throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_url", video_url);
            jsonObject.put("cover", cover);
            jsonObject.put("size", size);
            jsonObject.put("duration", duration);
            jsonObject.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] data = null;
        try {
            data = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * size is written as a long and duration as an int. The Parcel constructor must read them with
     * the matching long and int readers, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, video_url);
        ParcelUtils.writeToParcel(dest, cover);
        ParcelUtils.writeToParcel(dest, size);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<VideoMessage> CREATOR = new Creator<VideoMessage>() {

        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    /**
     * Reads back in the writeToParcel order, with the user info last.
     */
    public VideoMessage(Parcel in) {
        video_url = ParcelUtils.readFromParcel(in);
        cover = ParcelUtils.readFromParcel(in);
        size = ParcelUtils.readLongFromParcel(in);
        duration = ParcelUtils.readIntFromParcel(in);

        UserInfo mUserInfo = ParcelUtils.readFromParcel(in, UserInfo.class);
        setUserInfo(mUserInfo);
    }
}
