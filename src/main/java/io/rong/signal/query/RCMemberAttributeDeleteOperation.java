/*
 * Delete operation for the USER role; the listed attribute keys go unchanged to
 * RCSignalingDeleteOperation.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;

import java.util.List;

public class RCMemberAttributeDeleteOperation extends RCSignalingDeleteOperation {
    public RCMemberAttributeDeleteOperation(String channelId, List<String> deletes) {
        super(QueryModel.USER, channelId, deletes);
    }
}
