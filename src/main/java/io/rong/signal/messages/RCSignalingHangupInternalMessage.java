/*
 * Wraps an RCSignalingMessage as message content under the tag RCSignalingConst.MsgTagPrefix +
 * "Hangup", giving RC:SignallingSDK_Hangup, with flag 0. The action is turned into UTF-8 JSON by
 * encode and rebuilt from it by the byte[] constructor. Across a Parcel it goes as a nested
 * Parcelable through writeToParcel, the Parcel constructor and CREATOR, and getAction hands it out
 * through ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Hangup", flag = 0)
public class RCSignalingHangupInternalMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingHangupInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingHangupInternalMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingHangupInternalMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Reads the payload as UTF-8 JSON into a base RCSignalingMessage. Sizes of 40960 bytes and up
     * trigger only a log line; parsing goes ahead regardless.
     */
    public RCSignalingHangupInternalMessage(byte[] data) {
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
        // The Parcel constructor's readParcelable expects exactly this one nested Parcelable, so
        // both sides must change together.
        dest.writeParcelable(this.action, flags);
    }

    public static final Creator<RCSignalingHangupInternalMessage> CREATOR = new Creator<RCSignalingHangupInternalMessage>() {
        @Override
        public RCSignalingHangupInternalMessage createFromParcel(Parcel source) {
            return new RCSignalingHangupInternalMessage(source);
        }

        @Override
        public RCSignalingHangupInternalMessage[] newArray(int size) {
            return new RCSignalingHangupInternalMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RCSignalingHangupInternalMessage{" +
                "action=" + action +
                '}';
    }

    public RCSignalingMessage getAction() {
        return action;
    }
}
