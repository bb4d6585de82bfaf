/*
 * Base for channel attribute operations. It holds the operation type, the role (ROOM for the
 * channel itself or USER for a member) and the channel id. The JSON constructor reads the type,
 * role and channelId keys that subclasses write in getContent. Keys are read in that order, so if
 * role is missing, type is set and the other two stay null. Here getContent returns null, and the
 * add and delete subclasses override it.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RCAttributeOperation {
    private QueryType type;
    private QueryModel role;
    private String channelId;

    public RCAttributeOperation(QueryType type, QueryModel role, String channelId) {
        this.type = type;
        this.role = role;
        this.channelId = channelId;
    }

    public RCAttributeOperation(JSONObject jsonObject) {
        try {
            this.type = QueryType.getType(jsonObject.getInt("type"));
            this.role = QueryModel.getType(jsonObject.getInt("role"));
            this.channelId = jsonObject.getString("channelId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public QueryType getQueryType() {
        return type;
    }

    public QueryModel getRole() {
        return role;
    }

    public String getChannelId() {
        return channelId;
    }

    public JSONObject getContent() {
        return null;
    }
}
