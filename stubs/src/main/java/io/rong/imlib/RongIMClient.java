// Stand-in for the IM library's client, not the real one. connect takes the token as the user id;
// the work is done by StandInServer, in memory.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Connects the user named by the token, in place of the one connected before, and hands over
     * the messages that waited for it.
     */
    public static void connect(String token) {
        StandInServer.connect(token);
    }

    /**
     * Messages are decoded by object name into these classes; others are not delivered.
     */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        StandInServer.register(types);
    }

    public String getCurrentUserId() {
        return StandInServer.currentUserId();
    }

    /**
     * Only RTC_ROOM: the content goes to the room's other members.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        StandInServer.send(targetId, content, null, callback);
    }

    /**
     * The stand-in's own codes.
     */
    public enum ErrorCode {
        NOT_CONNECTED(1001),
        NOT_IN_ROOM(1002);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED
        }
    }
}
