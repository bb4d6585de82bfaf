/*
 * A signalling message fixed to the REJECT type; the id, channel and content are passed unchanged
 * to RCSignalingMessage.
 */
package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

public class RCSignalingRejectMessage extends RCSignalingMessage {
    public RCSignalingRejectMessage(String signalingId, String channelId, String signalingContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.REJECT);
    }
}
