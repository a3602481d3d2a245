/*
 * Carries four string fields, code, channel, account and details, as a command message. The
 * byte-array constructor and encode() convert them to and from UTF-8 JSON under those keys.
 * writeToParcel, and readFromParcel reached through CREATOR, move them through a Parcel in the
 * order code, account, channel, details. toString renders the object as JSON through JsonUtils.
 */
package com.zalleren.shortvideo.im;

import android.os.Parcel;

import com.teldalin.astraealib.util.JsonUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "Astraea: CommandMessage", flag = 0)
public class CommandMessage extends MessageContent {

    public String code;
    public String channel;
    public String account;
    public String details;

    /**
     * Used by CREATOR, which fills the fields afterwards through readFromParcel.
     */
    public CommandMessage() {
    }

    public CommandMessage(String code, String channel, String account, String details) {
        this.code = code;
        this.channel = channel;
        this.account = account;
        this.details = details;
    }


    /**
     * A decoding or parse failure is logged and leaves every field null. When parsing succeeds,
     * optString gives an empty string, not null, for a missing key.
     */
    public CommandMessage(byte[] data) {
        super(data);
    	try {
    		JSONObject jsonObj = new JSONObject(new String(data,"UTF-8"));
    		this.code = jsonObj.optString("code");
    		this.channel= jsonObj.optString("channel");
    		this.account = jsonObj.optString("account");
    		this.details = jsonObj.optString("details");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * org.json's put removes the key when the value is null, so a null field is left out of the
     * output rather than written as null. Any exception makes the method return null.
     */
    public byte[] encode() {
    	JSONObject jsonObj = new JSONObject();
    	byte[] result = null;
    	try {
	    	jsonObj.put("code", this.code);
	    	jsonObj.put("channel", this.channel);
	        jsonObj.put("account", this.account);
	        jsonObj.put("details", this.details);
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

    /**
     * The parcel order (code, account, channel, details) differs from the JSON order.
     * readFromParcel must follow this exact sequence, or the fields swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(account);
        dest.writeString(channel);
        dest.writeString(details);
    }

    @Override
    public String toString(){
        return JsonUtils.toJson(this);
    }
    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {

        @Override
        public CommandMessage createFromParcel(Parcel source) {
            CommandMessage cmdMessage = new CommandMessage();
            cmdMessage.readFromParcel(source);
            return cmdMessage;
        }

        @Override
        public CommandMessage[] newArray(int size) {
            return new CommandMessage[size];
        }

    };

    public void readFromParcel(Parcel in) {
        this.code = in.readString();
        this.account = in.readString();
        this.channel= in.readString();
        this.details = in.readString();

    }
}
