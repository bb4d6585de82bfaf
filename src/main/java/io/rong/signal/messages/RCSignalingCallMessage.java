package io.rong.signal.messages;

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
        super(signalingId, channelId, signalingContent, RCSignalingType.CALL);
        this.voipPushContent = voipPushContent;
    }

    @Override
    public JSONObject getJsonObject() {
        // Starts from the parent's JSON and adds one key, voipPushContent.
        JSONObject jsonObject = super.getJsonObject();
        try {
            // In org.json, putting a null value removes the key, so a null voipPushContent leaves
            // it out. If put throws, the object is returned without it.
            jsonObject.put("voipPushContent", voipPushContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getVoipPushContent() {
        return voipPushContent;
    }
}
