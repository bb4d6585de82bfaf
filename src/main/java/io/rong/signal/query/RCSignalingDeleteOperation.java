/*
 * A DELETE operation that carries the attribute keys to remove and converts to and from the JSON
 * sent in RCSignalingQueryDeleteMessage. getContent writes the keys as a deletes array plus type,
 * channelId and role. The JSON constructor restores the first three through the base class and
 * rebuilds the list element by element.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCSignalingDeleteOperation extends RCAttributeOperation {
    private List<String> deletes;

    public RCSignalingDeleteOperation(QueryModel role, String channelId, List<String> deletes) {
        super(QueryType.DELETE, role, channelId);
        this.deletes = deletes;
    }

    public RCSignalingDeleteOperation(JSONObject jsonObject) {
        super(jsonObject);
        try {
            JSONArray array = jsonObject.getJSONArray("deletes");
            // The list is created only after the deletes key is found, so a missing key leaves
            // deletes null.
            deletes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each entry is cast to String; a non-string entry throws ClassCastException,
                // which this catch does not handle.
                deletes.add((String) array.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getDeletes() {
        return deletes;
    }

    @Override
    public JSONObject getContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the add operation there is no null check, so all four keys are written on
            // every call.
            jsonObject.putOpt("deletes", new JSONArray(deletes));
            jsonObject.putOpt("type", getQueryType().getValue());
            jsonObject.putOpt("channelId", getChannelId());
            jsonObject.putOpt("role", getRole().getValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
