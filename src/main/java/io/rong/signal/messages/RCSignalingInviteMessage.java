/*
 * An INVITE-typed signaling action that adds a voipPushContent string and keeps it on both
 * serialization paths. getJsonObject adds it as a key to the base JSON. The Parcel constructor and
 * writeToParcel move it after the four base values.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.signal.enums.RCSignalingType;

import org.json.JSONException;
import org.json.JSONObject;

public class RCSignalingInviteMessage extends RCSignalingMessage {
    private String voipPushContent;

    public RCSignalingInviteMessage(String signalingId, String channelId, String signalingContent,  String voipPushContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.INVITE);
        this.voipPushContent = voipPushContent;
    }



    @Override
    public JSONObject getJsonObject() {
        // Starts from the base JSON so the four shared keys stay identical. A null voipPushContent
        // leaves the key out, since JSONObject.put with a null value removes the name.
        JSONObject jsonObject = super.getJsonObject();
        try {
            jsonObject.put("voipPushContent", voipPushContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public RCSignalingInviteMessage(Parcel in) {
        // Reads in write order: the four base fields via super, then voipPushContent last.
        super(in);
        voipPushContent = in.readString();
    }

    /**
     * Writes voipPushContent after the base fields, and CREATOR reads it back into this class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(voipPushContent);
    }

    public static final Creator<RCSignalingInviteMessage> CREATOR = new Creator<RCSignalingInviteMessage>() {
        @Override
        public RCSignalingInviteMessage createFromParcel(Parcel source) {
            return new RCSignalingInviteMessage(source);
        }

        @Override
        public RCSignalingInviteMessage[] newArray(int size) {
            return new RCSignalingInviteMessage[size];
        }
    };

    public String getVoipPushContent() {
        return voipPushContent;
    }


}
