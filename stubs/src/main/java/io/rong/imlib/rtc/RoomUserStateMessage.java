// Stand-in for the IM library, not the real one: tells a room's members who joined or left. It
// travels as JSON: {"users":[{"userId":"…","state":"JOIN"}]}.
package io.rong.imlib.rtc;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "StandIn:RoomUserState", flag = 0)
public class RoomUserStateMessage extends MessageContent {
    private final List<UserState> userStates;

    public RoomUserStateMessage(List<UserState> userStates) {
        this.userStates = userStates;
    }

    public RoomUserStateMessage(byte[] data) {
        userStates = new ArrayList<>();
        try {
            JSONArray users = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                userStates.add(new UserState(user.getString("userId"), UserState.State.valueOf(user.getString("state"))));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public List<UserState> getUserStates() {
        return userStates;
    }

    @Override
    public byte[] encode() {
        JSONArray users = new JSONArray();
        try {
            for (UserState userState : userStates) {
                users.put(new JSONObject().put("userId", userState.getUserId()).put("state", userState.getState().name()));
            }
            return new JSONObject().put("users", users).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
