/*
 * IM message content under the query-delete tag that carries one RCSignalingDeleteOperation. The
 * wire bytes and the Parcel both hold the same JSON text built by the operation's getContent.
 * Decoding from either parses that text into a new operation. Decoding always yields the base
 * RCSignalingDeleteOperation, so ROOM versus USER survives only as the role value inside the JSON.
 * getContent returns that same JSON string, and getDeleteAttribute returns the operation itself.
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

@MessageTag(value = "RC:SignallingSDK_Query_Delete", flag = 16)
public class RCSignalingQueryDeleteMessage extends MessageContent {
    private static final String TAG = "RCSignalingQueryDeleteMessage";
    private RCSignalingDeleteOperation deleteAttribute;

    public RCSignalingQueryDeleteMessage(RCSignalingDeleteOperation deleteAttribute) {
        this.deleteAttribute = deleteAttribute;
    }

    public RCSignalingQueryDeleteMessage(Parcel source) {
        // The string is the JSON from writeToParcel; if parsing fails the trace is printed and
        // deleteAttribute stays null.
        String json = source.readString();
        try {
            this.deleteAttribute = new RCSignalingDeleteOperation(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RCSignalingQueryDeleteMessage(byte[] data) {
        try {
            // Oversized payloads of 40960 bytes or more are only logged; parsing continues.
            if (data != null && data.length >= 40960) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            String json = new String(data, "UTF-8");
            this.deleteAttribute = new RCSignalingDeleteOperation(new JSONObject(json));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Charset and JSON parse failures both land here and leave deleteAttribute null.
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
    }

    @Override
    public byte[] encode() {
        // The JSON is rebuilt from the operation on every call, so later changes to the wrapped
        // list show up in the encoded bytes.
        return this.deleteAttribute.getContent().toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deleteAttribute.getContent().toString());
    }

    public static final Parcelable.Creator<RCSignalingQueryDeleteMessage> CREATOR = new Parcelable.Creator<RCSignalingQueryDeleteMessage>() {
        @Override
        public RCSignalingQueryDeleteMessage createFromParcel(Parcel source) {
            return new RCSignalingQueryDeleteMessage(source);
        }

        @Override
        public RCSignalingQueryDeleteMessage[] newArray(int size) {
            return new RCSignalingQueryDeleteMessage[size];
        }
    };

    public String getContent() {
        return this.deleteAttribute.getContent().toString();
    }

    public RCSignalingDeleteOperation getDeleteAttribute() {
        return deleteAttribute;
    }
}
