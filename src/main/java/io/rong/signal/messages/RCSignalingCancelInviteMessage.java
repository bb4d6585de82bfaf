/*
 * Fixes the signaling type to CANCELINVITE; id, channel and content are passed to the base
 * constructor unchanged.
 */
package io.rong.signal.messages;

import io.rong.signal.enums.RCSignalingType;

public class RCSignalingCancelInviteMessage extends RCSignalingMessage {

    public RCSignalingCancelInviteMessage(
            String signalingId, String channelId, String signalingContent) {
        super(signalingId, channelId, signalingContent, RCSignalingType.CANCELINVITE);
    }
}
