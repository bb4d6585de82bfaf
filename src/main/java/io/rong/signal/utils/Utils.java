package io.rong.signal.utils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.rtc.RoomUserStateMessage;
import io.rong.imlib.rtc.UserState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions used when reading received messages.
 */
public class Utils {
    /**
     * Every value is read as a string; the keys keep their names.
     */
    public static Map<String, String> jsonToStringMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    /**
     * Reads a room user state message that arrived as another content class: its encoded JSON is
     * the room user state message's own form.
     */
    public static List<UserState> convertUserStateMessage(MessageContent content) {
        return new RoomUserStateMessage(content.encode()).getUserStates();
    }
}
