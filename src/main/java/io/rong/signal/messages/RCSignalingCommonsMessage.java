/*
 * Same wrapper as RCSignalingCommonMessage, under the same RC:SignallingSDK tag value but with
 * flag 16 rather than 0. The action travels as UTF-8 JSON through encode and the byte[]
 * constructor. It travels as a nested Parcelable through writeToParcel, the Parcel constructor and
 * CREATOR, and getAction returns it for ActionSupport callers.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:SignallingSDK", flag = 16)
public class RCSignalingCommonsMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingCommonMessage";
    private RCSignalingMessage action;

    public RCSignalingCommonsMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingCommonsMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Logs payloads of 40960 bytes or more but does not reject them. The text is parsed into a
     * base RCSignalingMessage, so only the four base keys are restored.
     */
    public RCSignalingCommonsMessage(byte[] data) {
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
        // readParcelable in the Parcel constructor reads this back, using the class name written
        // here to pick the action's own CREATOR.
        dest.writeParcelable(this.action, flags);
    }

    public static final Creator<RCSignalingCommonsMessage> CREATOR = new Creator<RCSignalingCommonsMessage>() {
        @Override
        public RCSignalingCommonsMessage createFromParcel(Parcel source) {
            return new RCSignalingCommonsMessage(source);
        }

        @Override
        public RCSignalingCommonsMessage[] newArray(int size) {
            return new RCSignalingCommonsMessage[size];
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
