/*
 * Wraps one RCSignalingMessage as IM message content under the reject tag with flag 0, so the
 * signalling payload can be sent, received and passed between processes. On the send side, encode
 * turns the wrapped action into the bytes of its JSON string. On the receive side, the byte-array
 * constructor decodes those bytes as UTF-8 JSON into a new RCSignalingMessage. The Parcel
 * constructor and writeToParcel carry the action as a nested Parcelable, and getAction hands it
 * out through ActionSupport.
 */
package io.rong.signal.messages;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:SignallingSDK_Reject", flag = 0)
public class RCSignalingRejectInternalMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingRejectInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingRejectInternalMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingRejectInternalMessage(Parcel source) {
        // Reads back what writeToParcel wrote, using the RCSignalingMessage class loader so the
        // nested Parcelable can be built.
        this.action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    public RCSignalingRejectInternalMessage(byte[] data) {
        try {
            // Payloads of 40960 bytes or more are only logged; decoding still goes ahead.
            if (data != null && data.length >= 40960) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            String actionJson = new String(data, "UTF-8");
            this.action = new RCSignalingMessage(actionJson);
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
    }

    @Override
    public byte[] encode() {
        // The action must already be set; the bytes come from RCSignalingMessage.getJsonString.
        return this.action.getJsonString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.action, flags);
    }

    public static final Parcelable.Creator<RCSignalingRejectInternalMessage> CREATOR = new Parcelable.Creator<RCSignalingRejectInternalMessage>() {
        @Override
        public RCSignalingRejectInternalMessage createFromParcel(Parcel source) {
            return new RCSignalingRejectInternalMessage(source);
        }

        @Override
        public RCSignalingRejectInternalMessage[] newArray(int size) {
            return new RCSignalingRejectInternalMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RCSignalingRejectInternalMessage{" +
                "action=" + action +
                '}';
    }

    @Override
    public RCSignalingMessage getAction() {
        return action;
    }
}
