// Stand-in for the IM library, not the real one: the callbacks of the room and message calls.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.RTCUser;

import java.util.List;
import java.util.Map;

public interface IRongCallback {
    interface IRTCJoinRoomCallback {
        void onSuccess(List<RTCUser> rtcUsers, String extra);

        void onError(RongIMClient.ErrorCode errorCode);
    }

    interface IRtcIODataCallback {
        void onSuccess(Map<String, String> data);

        void onError(RongIMClient.ErrorCode errorCode);
    }

    interface IRTCDataCallback {
        void onSuccess(List<RTCUser> rtcUsers);

        void onError(RongIMClient.ErrorCode errorCode);
    }

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
