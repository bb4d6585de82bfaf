/*
 * A CUSTOM-typed signaling action that also keeps a voipPushContent string; it inherits the JSON
 * and parcel handling unchanged, so that string lives only in memory.
 */
package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

public class RCSignalingCustomMessage extends RCSignalingMessage {
    private String voipPushContent;

    public RCSignalingCustomMessage(String signalingId, String channelId, String signalingContent, String voipPushContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.CUSTOM);
        this.voipPushContent = voipPushContent;
    }

    public String getVoipPushContent() {
        return voipPushContent;
    }


}
