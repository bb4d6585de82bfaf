// Stand-in for the IM library's server, not the real one: rooms, their data and the delivery of
// messages, in memory in this process. One user is connected at a time; connecting another user
// switches to it and hands over, in order, the messages that waited for it.
package io.rong.imlib;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCUser;
import io.rong.imlib.rtc.RoomUserStateMessage;
import io.rong.imlib.rtc.UserState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInServer {
    private static final String TAG = "StandInServer";
    private static final int ROOM_DATA = 1;

    /**
     * A room's own data and each member's data, members in the order they joined.
     */
    private static class Room {
        final Map<String, String> data = new HashMap<>();
        final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    }

    /**
     * A message on its way: its content's bytes under its object name.
     */
    private static class Envelope {
        final String senderUserId;
        final String objectName;
        final byte[] body;
        final long sentTime;

        Envelope(String senderUserId, String objectName, byte[] body, long sentTime) {
            this.senderUserId = senderUserId;
            this.objectName = objectName;
            this.body = body;
            this.sentTime = sentTime;
        }
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final Map<String, List<Envelope>> waiting = new HashMap<>();
    private static String currentUserId;

    static {
        types.put(objectName(RoomUserStateMessage.class), RoomUserStateMessage.class);
    }

    static synchronized void connect(String userId) {
        currentUserId = userId;
        List<Envelope> envelopes = waiting.remove(userId);
        if (envelopes != null) {
            for (int i = 0; i < envelopes.size(); i++) {
                hand(envelopes.get(i), envelopes.size() - 1 - i, true);
            }
        }
    }

    static synchronized String currentUserId() {
        return currentUserId;
    }

    static synchronized void register(List<Class<? extends MessageContent>> contentTypes) {
        for (Class<? extends MessageContent> type : contentTypes) {
            types.put(objectName(type), type);
        }
    }

    /**
     * Null when the connected user is a member of the room, else why a call on it is refused.
     */
    static synchronized RongIMClient.ErrorCode refusal(String roomId) {
        if (currentUserId == null) {
            return RongIMClient.ErrorCode.NOT_CONNECTED;
        }
        Room room = rooms.get(roomId);
        return room != null && room.members.containsKey(currentUserId) ? null : RongIMClient.ErrorCode.NOT_IN_ROOM;
    }

    static synchronized List<RTCUser> join(String roomId) {
        Room room = rooms.computeIfAbsent(roomId, id -> new Room());
        if (room.members.putIfAbsent(currentUserId, new HashMap<>()) == null) {
            sendUserState(roomId, UserState.State.JOIN);
        }
        return users(roomId, new ArrayList<>(room.members.keySet()));
    }

    static synchronized void exit(String roomId) {
        rooms.get(roomId).members.remove(currentUserId);
        sendUserState(roomId, UserState.State.LEFT);
    }

    static synchronized Map<String, String> get(String roomId, int type, String[] keys) {
        Map<String, String> data = new HashMap<>(data(roomId, type));
        if (keys != null) {
            data.keySet().retainAll(Arrays.asList(keys));
        }
        return data;
    }

    static synchronized void put(String roomId, int type, Map<String, String> data, String objectName, String content) {
        data(roomId, type).putAll(data);
        notice(roomId, objectName, content.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void delete(String roomId, int type, String[] keys, String objectName, String content) {
        data(roomId, type).keySet().removeAll(Arrays.asList(keys));
        notice(roomId, objectName, content.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized List<RTCUser> users(String roomId, List<String> userIds) {
        Map<String, Map<String, String>> members = rooms.get(roomId).members;
        List<RTCUser> users = new ArrayList<>();
        for (String userId : userIds) {
            if (members.containsKey(userId)) {
                users.add(new RTCUser(userId, new HashMap<>(members.get(userId))));
            }
        }
        return users;
    }

    /**
     * Sends the content from the connected user to each of userIds, or, when userIds is null, to
     * the room's other members.
     */
    static void send(String roomId, MessageContent content, String[] userIds, IRongCallback.ISendMessageCallback callback) {
        Message message = new Message(currentUserId(), objectName(content.getClass()), content, System.currentTimeMillis());
        RongIMClient.ErrorCode error = refusal(roomId);
        if (error != null) {
            callback.onError(message, error);
            return;
        }
        callback.onAttached(message);
        Envelope envelope = new Envelope(message.getSenderUserId(), message.getObjectName(), content.encode(), message.getSentTime());
        synchronized (StandInServer.class) {
            if (userIds == null) {
                broadcast(roomId, envelope);
            } else {
                for (String userId : userIds) {
                    post(userId, envelope);
                }
            }
        }
        callback.onSuccess(message);
    }

    private static Map<String, String> data(String roomId, int type) {
        Room room = rooms.get(roomId);
        return type == ROOM_DATA ? room.data : room.members.get(currentUserId);
    }

    /**
     * Sends the room's other members the body under objectName, from the connected user; an empty
     * objectName sends nothing.
     */
    private static void notice(String roomId, String objectName, byte[] body) {
        if (objectName != null && !objectName.isEmpty()) {
            broadcast(roomId, new Envelope(currentUserId, objectName, body, System.currentTimeMillis()));
        }
    }

    private static void sendUserState(String roomId, UserState.State state) {
        RoomUserStateMessage content = new RoomUserStateMessage(Collections.singletonList(new UserState(currentUserId, state)));
        notice(roomId, objectName(RoomUserStateMessage.class), content.encode());
    }

    private static void broadcast(String roomId, Envelope envelope) {
        for (String userId : new ArrayList<>(rooms.get(roomId).members.keySet())) {
            if (!userId.equals(envelope.senderUserId)) {
                post(userId, envelope);
            }
        }
    }

    /**
     * A message for the connected user reaches the routers at once, on the sending thread and
     * inside the sending call, so a router can run before send gives onSuccess; the real library
     * receives messages from its server asynchronously, on its own threads.
     */
    private static void post(String userId, Envelope envelope) {
        if (userId.equals(currentUserId)) {
            hand(envelope, 0, false);
        } else {
            waiting.computeIfAbsent(userId, id -> new ArrayList<>()).add(envelope);
        }
    }

    /**
     * Decodes the message by object name, through its registered class's byte[] constructor, and
     * hands it to the routers.
     */
    private static void hand(Envelope envelope, int left, boolean offline) {
        Class<? extends MessageContent> type = types.get(envelope.objectName);
        if (type == null) {
            RLog.e(TAG, "no message type registered for " + envelope.objectName);
            return;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) envelope.body);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ModuleManager.route(new Message(envelope.senderUserId, envelope.objectName, content, envelope.sentTime), left, offline);
    }

    private static String objectName(Class<? extends MessageContent> type) {
        return type.getAnnotation(MessageTag.class).value();
    }
}
