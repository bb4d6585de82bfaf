// Stand-in for the IM library, not the real one: a message as it is received.
package io.rong.imlib.model;

/**
 * Unlike the real Message, carries no conversation type, target id or message id.
 */
public class Message {
    private final String senderUserId;
    private final String objectName;
    private final MessageContent content;
    private final long sentTime;

    public Message(String senderUserId, String objectName, MessageContent content, long sentTime) {
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public String toString() {
        return "Message{" + objectName + " from " + senderUserId + ": " + content + '}';
    }
}
