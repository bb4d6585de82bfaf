/*
 * Query operation for channel (ROOM) attributes that names the attributes to fetch; without a
 * getContent override it returns null from the base class.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;

import java.util.List;

public class RCChannelAttributeQueryOperation extends RCAttributeOperation {
    private List<String> attributeNames;

    public RCChannelAttributeQueryOperation(String channelId, List<String> attributeNames) {
        super(QueryType.QUERY, QueryModel.ROOM, channelId);
        this.attributeNames = attributeNames;
    }

    public List<String> getAttributeNames() {
        return attributeNames;
    }
}
