/*
 * Add operation for the USER role that passes the attribute map unchanged to
 * RCSignalingAddOperation.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;

import java.util.Map;

public class RCMemberOperationAddOperation extends RCSignalingAddOperation {
    public RCMemberOperationAddOperation(String channelId, Map<String, String> attributes) {
        super(QueryModel.USER, channelId, attributes);
    }
}
