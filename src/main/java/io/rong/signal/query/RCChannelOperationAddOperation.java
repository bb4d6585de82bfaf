/*
 * Add operation for the ROOM role that hands the channel's attribute map unchanged to
 * RCSignalingAddOperation.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;

import java.util.Map;

public class RCChannelOperationAddOperation extends RCSignalingAddOperation {
    public RCChannelOperationAddOperation(String channelId, Map<String, String> attribute) {
        super(QueryModel.ROOM, channelId, attribute);
    }
}
