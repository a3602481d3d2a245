/*
 * Carries a red packet as a message: a description, an optional extra string, an amount and the
 * sender's user info. encode() and the byte-array constructor use UTF-8 JSON with the keys desc,
 * amount, extra and user. writeToParcel and the Parcel constructor, used by CREATOR, move desc,
 * extra, amount and the user info in that order. The amount is a whole long, and this code fixes
 * no unit for it.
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

@MessageTag(value = "Astraea: RedEnvelopeMsg", flag = 3)
public class RedPacketMessage extends MessageContent {

    public String desc;
    /**
     * Not set by the public constructor. It is filled only when decoding JSON or reading from a
     * Parcel.
     */
    public String extra;
    /**
     * Decoded with optLong, so a JSON value of 1.5 comes back as 1.
     */
    public long amount;

    public RedPacketMessage(String desc, long amount) {
        this.desc = desc;
        this.amount = amount;
    }

    /**
     * Fields are assigned only for keys that are present. An absent key leaves desc or extra null,
     * amount 0 and no user info, and a JSON parse error is logged with the same defaults.
     */
    public RedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("desc")) {
                desc = jsonObj.optString("desc");
            }
            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
            if (jsonObj.has("amount")) {
                amount = jsonObj.optLong("amount");
            }
            if (jsonObj.has("user")) {
                JSONObject user = jsonObj.optJSONObject("user");
                // Turns the nested user object into the sender's UserInfo through the base class
                // helper.
                setUserInfo(this.parseJsonToUserInfo(user));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * put drops a key whose value is null, so an unset desc or extra is missing from the output.
     * The user info comes from the base class as a nested object.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("desc", desc);
            jsonObject.put("amount", amount);
            jsonObject.put("extra", extra);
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
     * Order and types here must match the Parcel constructor exactly: string, string, long, then
     * UserInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, amount);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<RedPacketMessage> CREATOR = new Creator<RedPacketMessage>() {

        @Override
        public RedPacketMessage createFromParcel(Parcel source) {
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size) {
            return new RedPacketMessage[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. Reordering one side without the other shifts every
     * later field.
     */
    public RedPacketMessage(Parcel in) {
        desc = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        amount = ParcelUtils.readLongFromParcel(in);

        UserInfo mUserInfo = ParcelUtils.readFromParcel(in, UserInfo.class);
        setUserInfo(mUserInfo);
    }
}
