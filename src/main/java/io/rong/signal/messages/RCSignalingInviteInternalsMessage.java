/*
 * Counterpart of RCSignalingInviteInternalMessage with the same tag value,
 * RC:SignallingSDK_Invite, but MessageTag flag 16 rather than 0. The action is converted to UTF-8
 * JSON by encode and back by the byte[] constructor. It passes as a nested Parcelable through
 * writeToParcel, the Parcel constructor and CREATOR, and getAction returns it for ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Invite", flag = 16)
public class RCSignalingInviteInternalsMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingInviteInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingInviteInternalsMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingInviteInternalsMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Produces a base RCSignalingMessage from the UTF-8 JSON, reading only the four base keys; a
     * payload of 40960 bytes or more is logged and still decoded.
     */
    public RCSignalingInviteInternalsMessage(byte[] data) {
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
        // Unlike the JSON path, the parcel keeps the action's concrete class, since
        // writeParcelable records its name for readParcelable.
        dest.writeParcelable(this.action, flags);
    }

    public static final Creator<RCSignalingInviteInternalsMessage> CREATOR = new Creator<RCSignalingInviteInternalsMessage>() {
        @Override
        public RCSignalingInviteInternalsMessage createFromParcel(Parcel source) {
            return new RCSignalingInviteInternalsMessage(source);
        }

        @Override
        public RCSignalingInviteInternalsMessage[] newArray(int size) {
            return new RCSignalingInviteInternalsMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RCSignalingInviteInternalMessage{" +
                "action=" + action +
                '}';
    }

    public RCSignalingMessage getAction() {
        return action;
    }
}
