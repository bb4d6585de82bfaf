/*
 * Fixes the signaling type to ACCEPT and passes id, channel and content straight to the base
 * constructor.
 */
package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

public class RCSignalingAcceptMessage extends RCSignalingMessage {
    public RCSignalingAcceptMessage(String signalingId, String channelId, String signalingContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.ACCEPT);
    }
}
