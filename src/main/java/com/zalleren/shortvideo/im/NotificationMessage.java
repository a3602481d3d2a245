/*
 * Carries a single text field, msg, as a message. encode() writes it as UTF-8 JSON under the key
 * msg, and the byte-array constructor reads it back. writeToParcel and the Parcel constructor,
 * used by CREATOR, move it through a Parcel as one string. Unlike the call, red packet and video
 * messages, it attaches no user info.
 */
package com.zalleren.shortvideo.im;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "Astraea: NotificationMessage", flag = 1)
public class NotificationMessage extends MessageContent {

    public String msg;

    public NotificationMessage() {
    }

    public NotificationMessage(String msg) {
        this.msg = msg;
    }


    /**
     * A decoding or parse error is logged and leaves msg null. A missing key gives an empty string
     * through optString.
     */
    public NotificationMessage(byte[] data) {
        super(data);
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            this.msg = jsonObj.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if building the JSON or the UTF-8 conversion throws. A null msg leaves the key
     * out of the output.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        byte[] result = null;
        try {
            jsonObj.put("msg", this.msg);
            result = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, msg);
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {

        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    /**
     * Reads exactly what writeToParcel wrote: one string.
     */
    public NotificationMessage(Parcel in) {
        msg = ParcelUtils.readFromParcel(in);
    }
}
