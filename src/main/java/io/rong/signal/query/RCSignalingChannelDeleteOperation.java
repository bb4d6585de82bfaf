/*
 * Delete operation for the ROOM role; the listed attribute keys go unchanged to
 * RCSignalingDeleteOperation.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;

import java.util.List;

public class RCSignalingChannelDeleteOperation extends RCSignalingDeleteOperation {
    public RCSignalingChannelDeleteOperation(String channelId, List<String> deletes) {
        super(QueryModel.ROOM, channelId, deletes);
    }
}
