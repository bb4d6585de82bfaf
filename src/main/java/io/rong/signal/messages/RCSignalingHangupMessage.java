/*
 * Fixes the signaling type to HANGUP; JSON and parcel handling come unchanged from
 * RCSignalingMessage.
 */
package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

public class RCSignalingHangupMessage extends RCSignalingMessage {
    public RCSignalingHangupMessage(String signalingId, String channelId, String signalingContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.HANGUP);
    }
}
