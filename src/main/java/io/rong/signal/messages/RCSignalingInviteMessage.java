package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signaling of type INVITE that also carries voipPushContent.
 */
public class RCSignalingInviteMessage extends RCSignalingMessage {
    private String voipPushContent;

    public RCSignalingInviteMessage(String signalingId, String channelId, String signalingContent,  String voipPushContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.INVITE);
        this.voipPushContent = voipPushContent;
    }



    /**
     * Adds voipPushContent to the base JSON. A null value makes put remove the key, so it is then
     * absent.
     */
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = super.getJsonObject();
        try {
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
