/*
 * Holds one signaling action as four values (an id, a channel id, text content and an
 * RCSignalingType) and converts them to and from JSON and Parcel form. getJsonObject writes them
 * under fixed key names that the String constructor reads back, and getJsonString turns that
 * object into the text the wrapper messages encode. The Parcel constructor reads in the order
 * writeToParcel writes, with the type stored as its int value. RCSignalingInviteMessage extends
 * both paths by calling super first and appending its own field.
 */
package io.rong.signal.messages;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.signal.enums.RCSignalingType;

import org.json.JSONException;
import org.json.JSONObject;

public class RCSignalingMessage implements Parcelable {
    private String signalingId;
    private String channelId;
    private String signalingContent;
    private RCSignalingType signalingType;

    public RCSignalingMessage(String signalingId, String channelId, String signalingContent, RCSignalingType type) {
        this.signalingId = signalingId;
        this.channelId = channelId;
        this.signalingContent = signalingContent;
        this.signalingType = type;
    }

    /**
     * Each key is optional, and a missing one leaves its field null. A JSONException, such as
     * malformed text or a signalingType that cannot be read as an int, is printed and ends
     * parsing. Fields read before the failing key keep their values, and later ones stay null.
     */
    public RCSignalingMessage(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("signalingId")) {
                this.signalingId = jsonObject.getString("signalingId");
            }
            if (jsonObject.has("channelId")) {
                this.channelId = jsonObject.getString("channelId");
            }
            if (jsonObject.has("signalingContent")) {
                this.signalingContent = jsonObject.getString("signalingContent");
            }
            if (jsonObject.has("signalingType")) {
                this.signalingType = RCSignalingType.getType(jsonObject.getInt("signalingType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order must match writeToParcel exactly; the int is mapped back through
     * RCSignalingType.getType.
     */
    public RCSignalingMessage(Parcel in) {
        signalingId = in.readString();
        channelId = in.readString();
        signalingContent = in.readString();
        signalingType = RCSignalingType.getType(in.readInt());
    }



    /**
     * Only these four fields are written here. The invite and call actions write their
     * voipPushContent after them and have a CREATOR of their own; other subclasses' fields are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signalingId);
        dest.writeString(channelId);
        dest.writeString(signalingContent);
        dest.writeInt(signalingType.getValue());
    }

    public String getSignalingId() {
        return signalingId;
    }

    public void setSignalingId(String signalingId) {
        this.signalingId = signalingId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSignalingContent() {
        return signalingContent;
    }

    /**
     * Stores the object's text, so getJsonObject puts it in as a string: {"a":1} goes out as the
     * string value "{\"a\":1}", not as a nested object.
     */
    public void setSignalingContent(JSONObject signalingContent) {
        this.signalingContent = signalingContent.toString();
    }

    public RCSignalingType getSignalingType() {
        return signalingType;
    }

    public void setSignalingType(RCSignalingType signalingType) {
        this.signalingType = signalingType;
    }



    /**
     * Key names here must match those the String constructor checks. Null string fields are left
     * out, because JSONObject.put with a null value removes the key. signalingType must be set, as
     * its getValue is called.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signalingId", signalingId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("signalingContent", signalingContent);
            jsonObject.put("signalingType", signalingType.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "RCSignalingAction{" +
                "signalingId='" + signalingId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", signalingContent='" + signalingContent + '\'' +
                ", signalingType=" + signalingType +
                '}';
    }

    public String getJsonString() {
        return getJsonObject().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<RCSignalingMessage> CREATOR = new Creator<RCSignalingMessage>() {
        @Override
        public RCSignalingMessage createFromParcel(Parcel source) {
            return new RCSignalingMessage(source);
        }

        @Override
        public RCSignalingMessage[] newArray(int size) {
            return new RCSignalingMessage[size];
        }
    };
}
