/*
 * An ADD operation that carries a string-to-string attribute map and converts to and from the JSON
 * sent in RCSignalingQuerySetMessage. getContent writes attributes, type, channelId and role. The
 * JSON constructor reads the last three back through the base constructor and the map through
 * Utils.jsonToStringMap.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;
import io.rong.signal.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RCSignalingAddOperation extends RCAttributeOperation {
    private Map<String, String> attribute;

    public RCSignalingAddOperation(QueryModel role, String channelId, Map<String, String> attribute) {
        super(QueryType.ADD, role, channelId);
        this.attribute = attribute;
    }

    public Map<String, String> getAttribute() {
        return attribute;
    }

    public RCSignalingAddOperation(JSONObject json) {
        super(json);
        try {
            // If the attributes key is missing or is not an object, the exception is printed and
            // attribute stays null.
            this.attribute = Utils.jsonToStringMap(json.getJSONObject("attributes"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getContent() {
        JSONObject setJsonObject = new JSONObject();
        try {
            // With a null map the result is an empty JSON object, without even the type, channelId
            // or role keys.
            if (attribute != null) {
                setJsonObject.putOpt("attributes", new JSONObject(attribute));
                setJsonObject.putOpt("type", getQueryType().getValue());
                setJsonObject.putOpt("channelId", getChannelId());
                setJsonObject.putOpt("role", getRole().getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setJsonObject;
    }
}
