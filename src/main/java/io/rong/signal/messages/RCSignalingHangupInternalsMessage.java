/*
 * Twin of RCSignalingHangupInternalMessage with the same tag value, RC:SignallingSDK_Hangup, but
 * MessageTag flag 16 in place of 0. The action is carried as UTF-8 JSON by encode and the byte[]
 * constructor. It is carried as a nested Parcelable by writeToParcel, the Parcel constructor and
 * CREATOR, and getAction returns it for ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Hangup", flag = 16)
public class RCSignalingHangupInternalsMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingHangupInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingHangupInternalsMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingHangupInternalsMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Decodes UTF-8 JSON into a plain RCSignalingMessage; a 45000-byte payload passes the
     * 40960-byte threshold, is logged, and is still decoded.
     */
    public RCSignalingHangupInternalsMessage(byte[] data) {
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
        // Returns the JSON text that the byte[] constructor parses, built by getJsonString from
        // the action's getJsonObject, so any subclass additions are carried.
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

    public static final Creator<RCSignalingHangupInternalsMessage> CREATOR = new Creator<RCSignalingHangupInternalsMessage>() {
        @Override
        public RCSignalingHangupInternalsMessage createFromParcel(Parcel source) {
            return new RCSignalingHangupInternalsMessage(source);
        }

        @Override
        public RCSignalingHangupInternalsMessage[] newArray(int size) {
            return new RCSignalingHangupInternalsMessage[size];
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
