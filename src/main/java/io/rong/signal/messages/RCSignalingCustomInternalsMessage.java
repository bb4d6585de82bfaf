/*
 * Counterpart of RCSignalingCustomInternalMessage with the same tag value,
 * RC:SignallingSDK_Custom, but MessageTag flag 16 instead of 0. The held action moves as UTF-8
 * JSON through encode and the byte[] constructor. It moves as a nested Parcelable through
 * writeToParcel, the Parcel constructor and CREATOR, and getAction exposes it via ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Custom", flag = 16)
public class RCSignalingCustomInternalsMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingCustomInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingCustomInternalsMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingCustomInternalsMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * The size check only logs: a 50000-byte payload exceeds 40960 and is reported, yet still
     * decoded. Decoding builds a base RCSignalingMessage from the JSON, never a subclass.
     */
    public RCSignalingCustomInternalsMessage(byte[] data) {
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
        // Produces the bytes the byte[] constructor expects: the action's JSON text from
        // getJsonString, including any keys a subclass's getJsonObject adds.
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

    public static final Creator<RCSignalingCustomInternalsMessage> CREATOR = new Creator<RCSignalingCustomInternalsMessage>() {
        @Override
        public RCSignalingCustomInternalsMessage createFromParcel(Parcel source) {
            return new RCSignalingCustomInternalsMessage(source);
        }

        @Override
        public RCSignalingCustomInternalsMessage[] newArray(int size) {
            return new RCSignalingCustomInternalsMessage[size];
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
