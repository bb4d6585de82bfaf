/*
 * Callback contract for signaling events, with one method each for an incoming signaling action, a
 * channel attribute change, a member attribute change and an IM connection status change.
 */
package io.rong.signal.interfaces;

import io.rong.imlib.RongIMClient;
import io.rong.signal.infos.RCSignalingChannelAttributeChangedNotification;
import io.rong.signal.infos.RCSignalingEventInfo;
import io.rong.signal.infos.RCSignalingMemberAttributeChangedNotification;

public interface RCSignalingEventObserver {

    /**
     * Implementations must provide all four methods, because the interface gives no defaults.
     */
    void onReceiveSignalingAction(RCSignalingEventInfo signalingEventInfo);

    void onReceiveChannelAttributeChanged(
            RCSignalingChannelAttributeChangedNotification notification);

    void onReceiveMemberAttributeChanged(
            RCSignalingMemberAttributeChangedNotification notification);

    void onConnectStatusChanged(
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);
}
