/*
 * Wraps one RCSignalingMessage as message content under the tag RC:SignallingSDK with flag 0. On
 * the way out, encode turns the action into JSON bytes, and on the way in the byte[] constructor
 * parses that JSON back into an action. The Parcel constructor, writeToParcel and CREATOR carry
 * the same action across a Parcel, and getAction exposes it through ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:SignallingSDK", flag = 0)
public class RCSignalingCommonMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingCommonMessage";
    private RCSignalingMessage action;

    public RCSignalingCommonMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingCommonMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Decodes the payload as UTF-8 JSON into a plain RCSignalingMessage, whatever subclass
     * produced it. The 40 KB check (1024 * 40 = 40960 bytes) only logs, so a 41000-byte payload is
     * reported and still parsed.
     */
    public RCSignalingCommonMessage(byte[] data) {
        try {
            if (data != null && data.length >= 1024 * 40) {

                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            String jsonStr = new String(data, "UTF-8");
            action = new RCSignalingMessage(jsonStr);
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

    }



    @Override
    public byte[] encode() {
        // Mirrors the byte[] constructor by returning the JSON text from getJsonString, so keys
        // that a subclass's getJsonObject adds are included.
        return action.getJsonString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.action, flags);
    }

    public static final Creator<RCSignalingCommonMessage> CREATOR = new Creator<RCSignalingCommonMessage>() {
        @Override
        public RCSignalingCommonMessage createFromParcel(Parcel source) {
            return new RCSignalingCommonMessage(source);
        }

        @Override
        public RCSignalingCommonMessage[] newArray(int size) {
            return new RCSignalingCommonMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RCSignalingCommonMessage{" +
                "action=" + action +
                '}';
    }

    @Override
    public RCSignalingMessage getAction() {
        return action;
    }
}
