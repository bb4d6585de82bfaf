/*
 * IM message content under the query-set tag that carries one RCSignalingAddOperation as JSON.
 * encode and writeToParcel both emit the operation's getContent text. The byte and Parcel
 * constructors parse that text back into a base RCSignalingAddOperation, so whether it was a
 * channel or member add survives only in the role value. getContent returns the same JSON string,
 * and getRCSignalingSetAttribute returns the operation.
 */
package io.rong.signal.query;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SignallingSDK_Query_Set", flag = 16)
public class RCSignalingQuerySetMessage extends MessageContent {
    private static final String TAG = "RCSignalingQuerySetMessage";
    private RCSignalingAddOperation setAttribute;

    public RCSignalingQuerySetMessage(RCSignalingAddOperation setAttribute) {
        this.setAttribute = setAttribute;
    }

    public RCSignalingQuerySetMessage(Parcel source) {
        try {
            String json = source.readString();
            // A JSON error is printed and leaves setAttribute null.
            this.setAttribute = new RCSignalingAddOperation(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RCSignalingQuerySetMessage(byte[] data) {
        try {
            // Payloads of 40960 bytes or more are logged, not rejected.
            if (data != null && data.length >= 40960) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            String json = new String(data, "UTF-8");
            this.setAttribute = new RCSignalingAddOperation(new JSONObject(json));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Both charset and JSON parse failures end here, leaving setAttribute null.
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
    }

    @Override
    public byte[] encode() {
        return this.setAttribute.getContent().toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If the operation's map was null the text is {}, and parsing it back leaves type, role,
        // channelId and attribute all null.
        dest.writeString(this.setAttribute.getContent().toString());
    }

    public static final Parcelable.Creator<RCSignalingQuerySetMessage> CREATOR = new Parcelable.Creator<RCSignalingQuerySetMessage>() {
        @Override
        public RCSignalingQuerySetMessage createFromParcel(Parcel source) {
            return new RCSignalingQuerySetMessage(source);
        }

        @Override
        public RCSignalingQuerySetMessage[] newArray(int size) {
            return new RCSignalingQuerySetMessage[size];
        }
    };

    public RCSignalingAddOperation getRCSignalingSetAttribute() {
        return this.setAttribute;
    }

    public String getContent() {
        return this.setAttribute.getContent().toString();
    }
}
