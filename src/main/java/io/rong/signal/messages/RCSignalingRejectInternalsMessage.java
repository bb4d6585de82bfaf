/*
 * Same wrapper as RCSignalingRejectInternalMessage, registered under the same reject tag value but
 * with flag 16, so the two differ only in that flag. The action travels as the UTF-8 bytes of its
 * JSON string on the wire and as a nested Parcelable between processes. The TAG constant and
 * toString still use the RCSignalingRejectInternalMessage name, so log lines and printed objects
 * do not show which flag variant produced them.
 */
package io.rong.signal.messages;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:SignallingSDK_Reject", flag = 16)
public class RCSignalingRejectInternalsMessage extends MessageContent implements ActionSupport {
    private static final String TAG = "RCSignalingRejectInternalMessage";
    private RCSignalingMessage action;

    public RCSignalingRejectInternalsMessage(RCSignalingMessage action) {
        this.action = action;
    }

    public RCSignalingRejectInternalsMessage(Parcel source) {
        // The class loader lets the Parcel rebuild the nested RCSignalingMessage written by
        // writeToParcel.
        this.action = source.readParcelable(RCSignalingMessage.class.getClassLoader());
    }

    public RCSignalingRejectInternalsMessage(byte[] data) {
        try {
            // A payload at or above 40960 bytes is logged but still parsed.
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

    public static final Parcelable.Creator<RCSignalingRejectInternalsMessage> CREATOR = new Parcelable.Creator<RCSignalingRejectInternalsMessage>() {
        @Override
        public RCSignalingRejectInternalsMessage createFromParcel(Parcel source) {
            return new RCSignalingRejectInternalsMessage(source);
        }

        @Override
        public RCSignalingRejectInternalsMessage[] newArray(int size) {
            return new RCSignalingRejectInternalsMessage[size];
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
