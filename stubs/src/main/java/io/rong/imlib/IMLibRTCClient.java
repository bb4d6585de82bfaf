// Stand-in for the IM library's room client, not the real one: each call is answered by
// StandInServer, in memory, on the caller's thread.
package io.rong.imlib;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SendMessageOption;

import java.util.List;
import java.util.Map;

public class IMLibRTCClient {
    private static final IMLibRTCClient instance = new IMLibRTCClient();

    public static IMLibRTCClient getInstance() {
        return instance;
    }

    /**
     * Adds the connected user to the room and answers with every member and their data.
     */
    public void joinRTCRoomAndGetData(String roomId, IRongCallback.IRTCJoinRoomCallback callback) {
        if (StandInServer.currentUserId() == null) {
            callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(StandInServer.join(roomId), "");
        }
    }

    public void exitRTCRoom(String roomId, RongIMClient.OperationCallback callback) {
        RongIMClient.ErrorCode error = StandInServer.refusal(roomId);
        if (error == null) {
            StandInServer.exit(roomId);
        }
        answer(error, callback);
    }

    public void sendRTCPing(String roomId, RongIMClient.OperationCallback callback) {
        answer(StandInServer.refusal(roomId), callback);
    }

    /**
     * Type 1 reads the room's data, type 2 the connected user's; null keys read all of it.
     */
    public void rtcGetOuterData(String roomId, int type, String[] keys, IRongCallback.IRtcIODataCallback callback) {
        RongIMClient.ErrorCode error = StandInServer.refusal(roomId);
        if (error == null) {
            callback.onSuccess(StandInServer.get(roomId, type, keys));
        } else {
            callback.onError(error);
        }
    }

    /**
     * Merges data into the room's (type 1) or the connected user's (type 2) data, then sends the
     * room's other members content under objectName, unless objectName is empty.
     */
    public void setRTCUserData(String roomId, int type, Map<String, String> data, String objectName, String content,
                               RongIMClient.OperationCallback callback) {
        RongIMClient.ErrorCode error = StandInServer.refusal(roomId);
        if (error == null) {
            StandInServer.put(roomId, type, data, objectName, content);
        }
        answer(error, callback);
    }

    /**
     * Removes the keys as setRTCUserData merges them, with the same notice.
     */
    public void rtcDeleteOuterData(String roomId, int type, String[] keys, String objectName, String content,
                                   RongIMClient.OperationCallback callback) {
        RongIMClient.ErrorCode error = StandInServer.refusal(roomId);
        if (error == null) {
            StandInServer.delete(roomId, type, keys, objectName, content);
        }
        answer(error, callback);
    }

    /**
     * Answers with those of the listed users that are members, and their data.
     */
    public void getRTCUserData(String roomId, List<String> userIds, IRongCallback.IRTCDataCallback callback) {
        RongIMClient.ErrorCode error = StandInServer.refusal(roomId);
        if (error == null) {
            callback.onSuccess(StandInServer.users(roomId, userIds));
        } else {
            callback.onError(error);
        }
    }

    /**
     * Sends the content to each listed user, the sender included. The stand-in has no push
     * service and no black or white list, so the push fields, the option and the filter flag are
     * not used.
     */
    public void sendRTCDirectMessage(String roomId, MessageContent content, String[] userIds, String pushContent,
                                     String pushData, SendMessageOption option, boolean isFilterBlackList,
                                     IRongCallback.ISendMessageCallback callback) {
        StandInServer.send(roomId, content, userIds, callback);
    }

    private static void answer(RongIMClient.ErrorCode error, RongIMClient.OperationCallback callback) {
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(error);
        }
    }
}
