/*
 * Call signaling message that adds a push content string to the base message. getJsonObject adds
 * the string to the JSON form, and writeToParcel writes it after the base fields; the Parcel
 * constructor reads it back in that same order.
 */
package io.rong.signal.messages;

import android.os.Parcel;

import io.rong.signal.enums.RCSignalingType;

import org.json.JSONException;
import org.json.JSONObject;

public class RCSignalingCallMessage extends RCSignalingMessage {

    //用于作为呼叫信令的消息推送信息使用
    //used as the push content for call signaling
    private String voipPushContent;
    public RCSignalingCallMessage(
            String signalingId,
            String channelId,
            String signalingContent,
            String voipPushContent) {
        // The signaling type is fixed to CALL.
        super(signalingId, channelId, signalingContent, RCSignalingType.CALL);
        this.voipPushContent = voipPushContent;
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = super.getJsonObject();
        try {
            // org.json removes the key when the value is null, so a null push content leaves no
            // voipPushContent field.
            jsonObject.put("voipPushContent", voipPushContent);
        } catch (JSONException e) {
            // On failure the object is still returned, just without the push content.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public RCSignalingCallMessage(Parcel in) {
        // Base fields are read first because writeToParcel writes them first.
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

    public static final Creator<RCSignalingCallMessage> CREATOR = new Creator<RCSignalingCallMessage>() {
        @Override
        public RCSignalingCallMessage createFromParcel(Parcel source) {
            return new RCSignalingCallMessage(source);
        }

        @Override
        public RCSignalingCallMessage[] newArray(int size) {
            return new RCSignalingCallMessage[size];
        }
    };

    public String getVoipPushContent() {
        return voipPushContent;
    }
}
