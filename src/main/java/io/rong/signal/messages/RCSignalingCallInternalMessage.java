/*
 * Puts a signaling message into IM message content under the tag RC:SignallingSDK_Call with flag
 * 0. encode sends the wrapped message's JSON string as bytes, and the byte constructor rebuilds a
 * message from those bytes. The Parcel constructor and writeToParcel pass the wrapper between
 * Android components, and getAction gives the message back through ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:SignallingSDK_Call", flag = 0)
public class RCSignalingCallInternalMessage extends MessageContent implements ActionSupport {

    private static final String TAG = "RCSignalingCallInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingCallInternalMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingCallInternalMessage(Parcel source) {
        // A wrapped RCSignalingCallMessage comes back as an RCSignalingCallMessage here, because
        // readParcelable finds that class's own CREATOR from the stored class name.
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    public RCSignalingCallInternalMessage(byte[] data) {

        try {
            // Sizes at or above 40960 bytes are logged and still parsed.
            if (data != null && data.length >= 1024 * 40) {
                RLog.e(
                        TAG,
                        "TextMessage length is larger than 40KB, length :"
                                + data.length);
            }
            String actionJson = new String(data, "UTF-8");
            // Unlike the Parcel path, this yields a plain RCSignalingMessage, so
            // getVoipPushContent is not available on the result.
            action = new RCSignalingMessage(actionJson);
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
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(action, flags);
    }

    public static final Parcelable.Creator<RCSignalingCallInternalMessage> CREATOR =
            new Parcelable.Creator<RCSignalingCallInternalMessage>() {
                @Override
                public RCSignalingCallInternalMessage createFromParcel(Parcel source) {
                    return new RCSignalingCallInternalMessage(source);
                }

                @Override
                public RCSignalingCallInternalMessage[] newArray(int size) {
                    return new RCSignalingCallInternalMessage[size];
                }
            };

    @Override
    public String toString() {
        return "RCSignalingCallInternalMessage"
                + "{action="
                + action
                + '}';
    }

    @Override
    public RCSignalingMessage getAction() {
        return action;
    }
}
