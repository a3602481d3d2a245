/*
 * Carries the outcome of a video call as a chat message: a result code, a duration and the
 * sender's user info. The byte-array constructor and encode() convert it to and from UTF-8 JSON
 * with the keys code, duration and user. writeToParcel and the Parcel constructor move the same
 * three values through a Parcel in a fixed order that both sides must share. CallMessageProvider
 * reads code and duration to choose the bubble text.
 */
package com.zalleren.shortvideo.im;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the class with the messaging library under this object name, which the library uses to
 * turn received bytes back into this type.
 */
@MessageTag(value = "Astraea: CallMsg", flag = 3)
public class CallMessage extends MessageContent {

    /**
     * Holds one of the four constants below. The provider shows no text for any other value.
     */
    public int code;
    /**
     * The provider displays this only for CALL_END, and multiplies it by 1000 before formatting
     * it, so 65 becomes 65000.
     */
    public long duration;

    /**
     * Codes are named from the caller's side. The provider words each one differently depending on
     * whether the local user sent or received it.
     */
    public static final int CANCEL_BY_CALLER = 1000;//取消, caller 自己取消
    public static final int REFUSE = 1001;//拒绝, callee 取消
    public static final int CALL_END = 1002;//通话结束, 计算时长
    public static final int TIME_OUT = 1003;//无应答

    public CallMessage(int code, long duration) {
        this.code = code;
        this.duration = duration;
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves code or duration at
     * 0 and the user info unset. A JSON parse error is logged and leaves the same defaults.
     */
    public CallMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("code")) {
                code = jsonObj.optInt("code");
            }
            if (jsonObj.has("duration")) {
                duration = jsonObj.optInt("duration");
            }
            if (jsonObj.has("user")) {
                JSONObject user = jsonObj.optJSONObject("user");
                // Turns the nested user object into the sender's UserInfo through the base class
                // helper.
                setUserInfo(parseJsonToUserInfo(user));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes code, duration and the base class user info as one JSON object. The method returns
     * null only if the UTF-8 conversion throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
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
     * Writes code, duration, then user info. The Parcel constructor reads them back in exactly
     * this order and with the same types, so adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, code);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Creator<CallMessage> CREATOR = new Creator<CallMessage>() {

        @Override
        public CallMessage createFromParcel(Parcel source) {
            return new CallMessage(source);
        }

        @Override
        public CallMessage[] newArray(int size) {
            return new CallMessage[size];
        }
    };

    public CallMessage(Parcel in) {
        code = ParcelUtils.readIntFromParcel(in);
        duration = ParcelUtils.readLongFromParcel(in);

        UserInfo mUserInfo = ParcelUtils.readFromParcel(in, UserInfo.class);
        setUserInfo(mUserInfo);
    }
}
