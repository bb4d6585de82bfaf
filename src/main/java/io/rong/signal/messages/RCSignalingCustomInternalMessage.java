/*
 * Wraps an RCSignalingMessage as message content under the tag RCSignalingConst.MsgTagPrefix +
 * "Custom", which resolves to RC:SignallingSDK_Custom, with flag 0. encode and the byte[]
 * constructor convert the action to and from UTF-8 JSON. The Parcel constructor, writeToParcel and
 * CREATOR pass it as a nested Parcelable, and getAction returns it for ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Custom", flag = 0)
public class RCSignalingCustomInternalMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingCustomInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingCustomInternalMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingCustomInternalMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Parses the bytes as UTF-8 JSON; payloads at or above 40960 bytes are only logged, then
     * decoded as usual. The result is a base RCSignalingMessage, so keys beyond the four base ones
     * are dropped.
     */
    public RCSignalingCustomInternalMessage(byte[] data) {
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

    /**
     * Rebuilds the wrapper through the Parcel constructor, which must read exactly what
     * writeToParcel wrote: one nested Parcelable.
     */
    public static final Creator<RCSignalingCustomInternalMessage> CREATOR = new Creator<RCSignalingCustomInternalMessage>() {
        @Override
        public RCSignalingCustomInternalMessage createFromParcel(Parcel source) {
            return new RCSignalingCustomInternalMessage(source);
        }

        @Override
        public RCSignalingCustomInternalMessage[] newArray(int size) {
            return new RCSignalingCustomInternalMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RCSignalingCustomInternalMessage{" +
                "action=" + action +
                '}';
    }

    public RCSignalingMessage getAction() {
        return action;
    }
}
