/*
 * Wraps an RCSignalingMessage as message content under the tag RCSignalingConst.MsgTagPrefix +
 * "Invite", that is RC:SignallingSDK_Invite, with flag 0. encode writes the action as UTF-8 JSON
 * and the byte[] constructor reads it back. writeToParcel, the Parcel constructor and CREATOR move
 * it as a nested Parcelable, and getAction exposes it through ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = RCSignalingConst.MsgTagPrefix + "Invite", flag = 0)
public class RCSignalingInviteInternalMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingInviteInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingInviteInternalMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingInviteInternalMessage(Parcel source) {
        action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    /**
     * Builds a base RCSignalingMessage from the UTF-8 JSON, so a voipPushContent key written by an
     * invite action is not restored. Payloads of 40960 bytes or more are logged only.
     */
    public RCSignalingInviteInternalMessage(byte[] data) {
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
        // For an RCSignalingInviteMessage action the JSON includes voipPushContent, since
        // getJsonString goes through its overridden getJsonObject.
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

    public static final Creator<RCSignalingInviteInternalMessage> CREATOR = new Creator<RCSignalingInviteInternalMessage>() {
        @Override
        public RCSignalingInviteInternalMessage createFromParcel(Parcel source) {
            return new RCSignalingInviteInternalMessage(source);
        }

        @Override
        public RCSignalingInviteInternalMessage[] newArray(int size) {
            return new RCSignalingInviteInternalMessage[size];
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
